/*
 * Works out which board the app runs on from system marker files and the device model string, and
 * stores the result in the static DevType. DevType is then mapped to a display name, serial port
 * paths and GPS source flags. readDeviceType must run before the getters, because DevType starts
 * at -1 and the GPS flags start false. getDevName, getDGPSUseSerialPort, getDevComPort and
 * getDGPSPort check deviceMap before their own switch. Detection also writes
 * DevConfig.ConnectionType for several boards, a value that Equipment and DevConfig share.
 */
package com.um.pub.config;

import com.um.pub.security.ShellUtils;

import java.io.File;
import java.util.HashMap;

import org.opencv.core.Size;

// DevType取值对应的名称见getDevName
public class LocalConfig {

    /**
     * Stays -1 until readDeviceType or setDevType runs; -1 matches no case, so getDevName returns
     * "未知" and getDevComPort falls back to dev/ttyMT2.
     */
    private static int DevType = -1;
    public static final int A33 = 1;
    public static final int MTK = 2;
    public static final int DAOHANF_ALPS_MT1 = 3;
    /**
     * readDeviceType sets this to 1 when bdgps.txt exists, otherwise 2 when bdgps_m8n.txt exists,
     * otherwise 0; board types 9 and 10 then force it to 2.
     */
    public static int GPS_TYPE = 0;//0 未知 1：BD 2：BD_M8N
    public static final String A33DevCOMPort = "dev/ttyS1";
    public static final String MTKDevCOMPort = "dev/ttyMT2";
    public static final String DaoHangK2XCOMPort = "dev/ttyS5";
    public static final String DaoHangALPSDevCOMPort = "dev/ttyMT1";
    public static final String WHZXComPort = "dev/ttyMT2";
    public static final String XYDaoHangComPort = "dev/ttyMT3";
    public static final String danmoGPS_4g_commPort = "dev/ttyMT2";
    public static final String dingwei4g_2mode_Com2 = "dev/ttyS1";
    public static final String NXOSComPort = "dev/ttyMT3";
    public static final String dijia_FYT6025 = "dev/ttyS4";
    public static final String dingwei4g_2mode_FYT6025 = "dev/ttyS4";
    public static final String QuallcommPort = "dev/ttyHSL0";//高通平台

    public static final String A33DevGpsPort = "dev/ttyS2";
    public static final String MTKDevGpsPort = "dev/ttyMT1";
    public static final String HighConfigDaoHangComSPort = "dev/ttyS1";

    public static final String DWGDevDGPSPort = "dev/ttyS1";
    public static final String XYDaoHangGNSSPort = "dev/ttyMT2";

    public static final int CarBaudRate = 115200;                  //串口波特率
    public static final int GPSPortBaud = 115200;              //GPS串口波特率
    public static final String MTK_WHZX_DevGpsPort = "dev/ttyMT3";
    public static final String NXOSGNSSPort = "dev/ttyMT0";    //NXOS定位天线

    public static final String WHZXGNSSPort = "dev/ttyMT0";

    public static String GNSSCOMPort = "dev/ttyMT3";
    public static int GNSSComBaut = 115200;

    public static final int OBD_ELM_BaudRate = 38400;

    /**
     * isSysInnerGPS reads this, and true there means the built-in system GPS is not in use.
     */
    public static boolean BD_GPS_2MODE = false;
    public static boolean BD_GPS_2MODE_SYS = false;

    /**
     * The deviceMap entry is checked first, so type 13, which has no case here, still gets its map
     * name; 0, -1 and any other unlisted value give "未知".
     */
    public static String getDevName() {
        if (deviceMap.containsKey(DevType)) {
            return deviceMap.get(DevType).devName;
        }
        switch (DevType) {
            case MTK:
                return "工控";
            case A33:
                return "工控1";
            case DAOHANF_ALPS_MT1:
                return "掌讯";
            case 4:
                return "导航4";
            case 5:
                return "高通";
            case 6:
                return "导航6";
            case 7:
                return "方易通";
            case 8:
                return "导航WD";
            case 9:
                return "工控4G";
            case 10:
                return "ZXC导航";
            case 11:
                return "TS18";
            case 12:
                return "NXOS";
            case 14:
                return "WHZX";
            default:
                return "未知";
        }
    }

    /**
     * Returns DevType and along the way sets GPS_TYPE, BD_GPS_2MODE, BD_GPS_2MODE_SYS and, for
     * several types, DevConfig.ConnectionType. A null model skips every model test and yields 0
     * unless the MTK tag file exists.
     */
    public static int readDeviceType(String model) {
        // The bytes form a command name; if a binary with that name exists under /system/bin it is
        // passed to ShellUtils.setCOMMAND, which happens before the execCommand calls below.
        byte[] strs = {115, 118, 110};
        File file = new File("/system/lib/hw/bdgps.txt");
        File filem8n = new File("/system/lib/hw/bdgps_m8n.txt");
        File mtkdevtag = new File("/system/lib/hw/mtkdevtag.txt");
        if (new File("/system/bin/" + new String(strs)).exists()) {
            ShellUtils.setCOMMAND(new String(strs));
        }
        File mtktag = new File("/system/lib/hw/gps.default.so");
        // MTK设备上存在系统GPS库时删除并重启
        if (mtkdevtag.exists() && mtktag.exists()) {
            // The remount to writable has to come before the rm, and the read-only remount follows
            // it before reboot is issued.
            ShellUtils.execCommand("mount -r -w -o remount /system", true);
            ShellUtils.execCommand("rm -rf /system/lib/hw/gps.default.so", true);
            ShellUtils.execCommand("mount -r -o remount /system", true);
            ShellUtils.execCommand("reboot", true);
        }

        mtktag = new File("/system/lib/hw/gps.default.so");
        // This is true only when gps.default.so is absent and at least one marker file exists; for
        // example, bdgps_m8n.txt without the library gives true, while a remaining library gives
        // false whatever the markers say.
        BD_GPS_2MODE = !mtktag.exists() && (file.exists() || filem8n.exists());
        if (file.exists()) {
            GPS_TYPE = 1;
        } else if (filem8n.exists()) {
            GPS_TYPE = 2;
        } else {
            GPS_TYPE = 0;
        }

        // The MTK tag file is tested before the model, so it wins over any model string. The model
        // tests then run in order and the first substring match decides; for example, any model
        // containing "t3" becomes type 4.
        if (mtkdevtag.exists()) {
            setDevType(MTK);
            if (mtktag.exists()) {
                BD_GPS_2MODE_SYS = true;
            }
            DevConfig.ConnectionType = ConnectType.Rs232NoGPS;
        } else if (model != null && model.equals("RK7520A")) {
            setDevType(A33);
        } else if (model != null && (model.contains("evb3561sv_w_65_m0"))) {
            setDevType(DAOHANF_ALPS_MT1);
        } else if (model != null && (model.contains("t3"))) {
            setDevType(4);
        } else if (model != null && model.contains("Qualcomm")) {
            setDevType(5);
        } else if (model != null && model.contains("ch004_cd")) {
            setDevType(6);
        } else if (model != null && model.contains("FYT6025")) {
            setDevType(7);
        } else if (model != null && model.contains("SP9832A")) {
            setDevType(8);
            DevConfig.ConnectionType = ConnectType.Rs232NoGPS;
        } else if (model != null && model.contains("len6737m_65_sh_n")) {
            setDevType(9);
            DevConfig.ConnectionType = ConnectType.Rs232NoGPS;
            // Types 9, 10 and 14 overwrite the marker-file results above with fixed GPS settings.
            GPS_TYPE = 2;
            BD_GPS_2MODE = true;
        } else if (model != null && (model.contains("wtk8735_6ttb_m"))) {

            setDevType(10);
            GPS_TYPE = 2;
            DevConfig.ConnectionType = ConnectType.Rs232NoGPS;
        } else if (model != null && (model.contains("_1h10_Natv"))) {
            setDevType(11);
            DevConfig.ConnectionType = ConnectType.Rs232NoGPS;
        } else if (model != null &&
                (model.contains("k37mv1_64_bsp") || model.contains("k37tv1_bsp"))) {
            setDevType(12);
            DevConfig.ConnectionType = ConnectType.Rs232NoGPS;
        } else if (model != null && model.contains("s9863a1h10_Natv")) {
            setDevType(13);
            DevConfig.ConnectionType = ConnectType.Rs232NoGPS;
        } else if (model != null && model.contains("WHZX")) {
            setDevType(14);
            DevConfig.ConnectionType = ConnectType.Rs232NoGPS;
            BD_GPS_2MODE = true;
        } else {
            setDevType(0);
        }
        return DevType;
    }

    /**
     * True only for board types 8, 11, 12 and 13; every other value, including -1, gives false.
     */
    public static boolean isForceThreadReqGPS() {
        return DevType == 8 || DevType == 12 ||
                DevType == 13 || DevType == 11;
    }

    public static int getDevType() {
        return DevType;
    }

    public static void setDevType(int DevType) {
        LocalConfig.DevType = DevType;
    }

    /**
     * A deviceMap entry supplies its own flag, which defaults to true, so type 13 gives true;
     * otherwise only MTK (2), 9 and 10 return true.
     */
    public static boolean getDGPSUseSerialPort() {
        if (deviceMap.containsKey(DevType)) {
            return deviceMap.get(DevType).useDgpsSeriPort;
        }

        return DevType == MTK || DevType == 9 || DevType == 10;
    }

    public static String getDevComPort() {

        // A non-empty DevConfig.serialPortDev replaces all board defaults, but only while
        // DevConfig.isDebugMode() is true.
        if (null != DevConfig.serialPortDev && DevConfig.serialPortDev.length() > 0
                && DevConfig.isDebugMode()) {
            return DevConfig.serialPortDev;
        }

        if (deviceMap.containsKey(DevType)) {
            return deviceMap.get(DevType).commPort;
        }

        // Types without a case (2, 6, 9, 14, 0, -1) fall through to dev/ttyMT2; type 3 returns
        // MTKDevGpsPort, dev/ttyMT1.
        switch (DevType) {
            case A33:
                return A33DevCOMPort;
            case 3:
                return MTKDevGpsPort;
            case 4:
                return DaoHangK2XCOMPort;
            case 5:
                return QuallcommPort;
            case 7:
                return dijia_FYT6025;
            case 8:
                if (DevConfig.DingWeiUseSerPort1) {
                    return dingwei4g_2mode_Com2;
                }
                return dingwei4g_2mode_FYT6025;
            case 10:
                return XYDaoHangComPort;
            case 11:
                return HighConfigDaoHangComSPort;
            case 12:
                return NXOSComPort;
        }
        return MTKDevCOMPort;
    }

    /**
     * Does not consult deviceMap; only A33 and type 14 differ from the default dev/ttyMT1.
     */
    public static String getDevGpsPort() {
        switch (DevType) {
            case A33:
                return A33DevGpsPort;
            case 14:
                return MTK_WHZX_DevGpsPort;
            default:
                return MTKDevGpsPort;
        }
    }

    //收集差分的地址
    public static String getDGPSPort() {

        // Type 13 resolves here to dev/ttyS3; MTK and any type not listed below return
        // GNSSCOMPort, which is not final and can change at run time.
        if (deviceMap.containsKey(DevType)) {
            return deviceMap.get(DevType).dgpsPort;
        }

        if (DevType == 2) {
            return GNSSCOMPort;
        } else if (DevType == 8) {
            return "dev/ttyS1";
        } else if (DevType == 10) {
            return "dev/ttyMT2";
        } else if (DevType == 12 || DevType == 14) {
            return "dev/ttyMT0";
        } else {
            return GNSSCOMPort;
        }
    }

    /**
     * 是否系统内置GPS，连接蓝牙时以DGPS是否可用为准
     */
    public static boolean isSysInnerGPS() {
        // With a Bluetooth connection only dgpsAble counts: the built-in GPS is reported exactly
        // when DGPS is unavailable.
        if (DevConfig.isBluetoothConnect) {
            return !DevConfig.dgpsAble;
        }

        // Otherwise any one external source, whether BD dual mode, DGPS, USB GPS or the EXGPS bit
        // in the connection type, marks the GPS as not built in.
        return !(BD_GPS_2MODE || DevConfig.dgpsAble || DevConfig.usbGPS || Equipment.isExGPS());
    }

    /**
     * Per-board overrides keyed by DevType; getDevGpsPort is the only port getter that ignores it.
     */
    static HashMap<Integer, DevInfo> deviceMap = new HashMap<Integer, DevInfo>();

    static {
        deviceMap.put(13, new DevInfo(13, "WD8核", "dev/ttyS0", "dev/ttyS3", "展讯2+32 8核高配"));
    }

    /**
     * The five-argument constructor leaves useDgpsSeriPort at true; only the six-argument one can
     * set it false.
     */
    static public class DevInfo {
        public int devType;
        public String devName;
        public String devDesc;
        public String commPort;
        public String dgpsPort;
        public boolean useDgpsSeriPort = true;

        public DevInfo(int devType, String devName, String commPort, String dgpsPort, String desc) {
            this.devType = devType;
            this.commPort = commPort;
            this.devName = devName;
            this.dgpsPort = dgpsPort;
            this.devDesc = desc;
        }

        public DevInfo(int devType, String devName, String commPort,
                       String dgpsPort, String desc, boolean udgps) {
            super();
            this.devType = devType;
            this.commPort = commPort;
            this.devName = devName;
            this.dgpsPort = dgpsPort;
            this.devDesc = desc;
            this.useDgpsSeriPort = udgps;
        }
    }

    /**
     * Lookups use HashMap equality, so they need the exact string, unlike the contains tests in
     * readDeviceType.
     */
    public static HashMap<String, Integer> CameraMap = new HashMap<String, Integer>();

    static {
        CameraMap.put("t3", 4);
        //高通平台
        CameraMap.put("Qualcomm snapdragon", 4);

        CameraMap.put("SP9832A", 1);
        CameraMap.put("s9863a1h10_Natv", 1);
    }

    /**
     * Width by height in pixels; only keys 1, 5 and 6 have an entry, for example key 1 gives 720 x
     * 576.
     */
    public static HashMap<Integer, Size> CameraSize = new HashMap<Integer, Size>();

    static {
        CameraSize.put(1, new Size(720, 576));// PAL
        CameraSize.put(6, new Size(720, 240));
        CameraSize.put(5, new Size(720, 480));// NTSC
    }
}
