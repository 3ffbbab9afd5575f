/*
 * Bit flags for attached hardware that are combined in DevConfig.ConnectionType; each constant is
 * a distinct single bit, so the ConnectType codes are tested against them with bitwise AND.
 */
package com.um.pub.config;

/**
 * 外部设备配置
 */
public class Equipment {

    /**
     * 无连接
     */
    public static final int NONE_CONN = 0x00;

    /**
     * 蓝牙
     */
    public static final int BLUE_CONN = 0x01;

    /**
     * USB
     */
    public static final int USB_CONN = 0x02;

    /**
     * 串口
     */
    public static final int RS232_CONN = 0x04;

    /**
     * USB340
     */
    public static final int USB340_CONN = 0x08;

    /**
     * 外置GPS模块
     */
    public static final int EXGPS = 0x20;

    /**
     * 陀螺仪
     */
    public static final int TUOLUOYI = 0x40;

    /**
     * 外置灯光
     */
    public static final int LIGHT = 0x80;

    /**
     * ELM串口
     */
    public static final int RS232_OBD_ELM = 0x0100;

    /**
     * 转速/车速
     */
    public static final int RPM_SPEED = 0x0010;

    /**
     * 自研串口
     */
    public static final int RS232_OBD_MY = 0x200;

    /**
     * Tests only bit 0x20: UsbFull 242 = 0xF2 gives 0x20 and true, while Rs232NoGPS 210 = 0xD2
     * gives 0 and false.
     */
    public static boolean isExGPS() {
        return (DevConfig.ConnectionType & EXGPS) > 0;
    }
}
