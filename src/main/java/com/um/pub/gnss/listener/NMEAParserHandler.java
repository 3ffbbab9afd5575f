package com.um.pub.gnss.listener;

import java.util.Set;

/**
 * Receives one callback per parsed NMEA sentence, or one per satellite for GSV. Times are
 * milliseconds since UTC midnight and date is the UTC midnight of that day, so time + date gives
 * the full instant. Empty numeric fields arrive as 0 for GGA and -1 for GSA and GST.
 */
public interface NMEAParserHandler {

    /**
     * GGA信息
     *
     * @param time 时间
     * @param lat  纬度
     * @param lon  经度
     * @param hgt  海拔
     * @param geoidHgt  地球水准面高
     * @param fixqlty  解状态
     * @param stnCnt  跟踪卫星数
     * @param dops  HDOP水平精度因子
     */
    void onGGA(long time, double lat, double lon, float hgt, float geoidHgt, int fixqlty, int stnCnt, float dops);

    /**
     * GSA信息
     *
     * @param opsMode  操作模式
     * @param prns  参与解算卫星
     * @param pdop  配置精度因子
     * @param hdop  水平精度因子
     * @param vdop  垂直精度因子
     */
    void onGSA(int opsMode, Set<Integer> prns, float pdop, float hdop, float vdop);

    /**
     * GST测量误差统计
     *
     * @param time  UTC时间
     * @param latStd 纬度标准差，m
     * @param lonStd 经度标准差，m
     * @param hgtStd 高程标准差，m
     */
    void onGST(long time, float latStd, float lonStd, float hgtStd);

    /**
     * 可视卫星信息
     *
     * @param talker  talker id
     * @param svs         可视卫星数
     * @param msnum       第几条消息
     * @param prn         可视卫星编号
     * @param el          卫星上空高度角
     * @param az          卫星方位角
     * @param snr         信噪比
     */
    void onGSV(int talker, int svs, int msnum, int prn, float el, float az, int snr);

    /**
     * RMC信息
     *
     * @param time  时间
     * @param date  日期
     * @param lat  纬度
     * @param lon  经度
     * @param spd_g  地面速度
     * @param true_g  地面航向
     */
    void onRMC(long time, long date, double lat, double lon, float spd_g, float true_g);

    /**
     * 功率信息
     *
     * @param power  功率
     */
    void onPWE(int power);

    /**
     * 错误format
     *
     * @param data
     */
    void onBadFormat(String data);

    /**
     * 未识别数据
     *
     * @param data
     */
    void onUnrecognized(String data);

}
