/*
 * Kinds of source a GPS fix can come from, with a lookup by ordinal.
 */
package com.um.pub.port;

public enum GPSSourceType {
    undefined,
    /** 系统GPS */
    SysSource,
    /** 普通单片*/
    MySerialSource,
    /** 差分*/
    DGPSSource,
    /** 模拟源 单片*/
    SimlateSource,
    /** 单RTK定位 */
    SingleRTKGps,
    /** 备用系统GPS */
    BakSysGPS,
    /** 插值*/
    Interpolation;//自己插值的

    /**
     * Scans the constants for a matching ordinal, so 2 gives MySerialSource, and any unknown index
     * gives undefined. Reordering the constants changes this mapping.
     */
    public static GPSSourceType valueOf(int idx) {
        GPSSourceType[] values = GPSSourceType.values();
        for (GPSSourceType gpsSourceType : values) {
            if(gpsSourceType.ordinal() == idx)
                return gpsSourceType;
        }
        return GPSSourceType.undefined;
    }
}
