/*
 * Integer codes for the supported OBD connection setups. Each code is a sum of Equipment bit
 * flags, so DevConfig.ConnectionType can be compared with these codes and also tested bit by bit.
 * isRightType checks a code against one of two allowed sets, and toString maps a code to its
 * display name.
 */
package com.um.pub.config;

public class ConnectType {

    public static final int none = 0;

    public static final int BuleELMOBD = 17; //蓝牙OBD（ELM327）版无GPS
    public static final int BuleELMOBDWithTLY = 81; //ELM版+陀螺仪
    public static final int BuleMyCANOBD = 209;//蓝牙OBD（自研）版无GPS
    /**
     * Codes 241 = 0xF1 and 242 = 0xF2 are the only ones here that carry the Equipment EXGPS bit
     * 0x20.
     */
    public static final int BuleMyCANOBDWithGPS = 241;    //蓝牙OBD（自研）版+外接GPS
    public static final int UsbFullNOGPS = 212; //USB连接 自研OBD版没GPS
    public static final int UsbFull = 242; //USB连接 自研OBD版+GPS
    public static final int Rs232NoGPS = 210; //串口连接 自研OBD版没GPS
    public static final int Rs232_OBD_M = 272;
    public static final int USBRs232NoGPS = 214; //USB+串口连接 自研OBD版没GPS
    public static final int Usb340FullNOGPS = 216; //USB连接 自研OBD版没GPS 340
    public static final int Rs232_OBD_MY = 528;//MY

    /**
     * 是否是正确配置
     */
    public static boolean isRightType(int type,boolean isUse){
        // With isUse true only UsbFull, Rs232NoGPS and USBRs232NoGPS pass, and with false only
        // BuleELMOBD and none pass, so any code outside these five fails in both modes.
        if(isUse){
            return type == UsbFull || type == Rs232NoGPS || type == USBRs232NoGPS;
        }else{
            return type == BuleELMOBD || type == ConnectType.none;
        }
    }

    /**
     * 返回连接类型名称
     */
    public static String toString(int type){
        switch (type) {

            case BuleMyCANOBDWithGPS: //蓝牙OBD（自研）版+外接GPS
                return "蓝牙全功能版+外置GPS";
            case BuleMyCANOBD: //蓝牙OBD（自研）版
                return "蓝牙全功能版";
            case UsbFull: //Usb全功能OBD+GPS
                return "USB连接考车版";
            case Rs232NoGPS: //串口全功能OBD无GPS
                return "串口连接考车版";
            case USBRs232NoGPS: //USB+串口全功能OBD(自研)无GPS
                return "USB+串口连接考车版";
            case Usb340FullNOGPS: //USB340全功能OBD(自研)无GPS
                return "USB340连接考车版";
            case BuleELMOBD: //蓝牙OBD（ELM327）版
                return "蓝牙OBD版";
            case BuleELMOBDWithTLY: //蓝牙OBD（ELM327）版+陀螺仪
                return "蓝牙OBD+陀螺仪版";
            case ConnectType.none:
                return "播报版";
            // Codes without a case, such as UsbFullNOGPS, Rs232_OBD_M and Rs232_OBD_MY, return an
            // empty string.
            default:
                return "";
        }
    }
}
