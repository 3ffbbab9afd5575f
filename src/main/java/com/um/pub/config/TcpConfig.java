package com.um.pub.config;

public class TcpConfig {
    /**
     * HOST and TraceHOST are not final, so they can be reassigned at run time; the test and
     * monitor hosts are fixed. The setting "student.backend" points TraceHOST at its host.
     */
    public static String HOST = "203.0.113.1";
    public static String TraceHOST = System.getProperty("student.backend") == null ? "203.0.113.1" : java.net.URI.create(System.getProperty("student.backend")).getHost();

    public static final String HOSTTEST = "203.0.113.2";

    public static final String MonitorTcpHost = "203.0.113.3";
    public static final int MonitorTcpPort = 65100;

    public static final String GNSSTcpHost = "203.0.113.3";
    public static final int GNSSTcpPort = 51000;
    public static final int GNSSStationTcpPort = 50000;
    public static final int Port = 60000;
    public static final int TcpConnectTimeout = 10000;
    public static final int TracePubPort = 61000;
    public static final int TraceUserPort = 61100;
    public static final int TcpReadTimeout = 5000;

    // 重新连接最大等待时间,达到此值,则返回
    public static int DisconnectTimeToRecon = 100000;

    // 即是这个次数后再重新连接
    public static final int SendFailCountTORecon = 2;

    /**
     * Also not final, unlike the timeouts and ports above.
     */
    public static int HeartbeatTime = 60000;
    public static int ReportDeviceStatusTime = 60000;

    /**
     * 最大TCP消息字节长
     */
    public static final int MaxTcpMessageLen = 5000;

}
