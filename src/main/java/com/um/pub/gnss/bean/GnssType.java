package com.um.pub.gnss.bean;

/** Constellation of an NMEA talker, numbered as android.location.GnssStatus does. */
public class GnssType {
    public static final int UNKNOWN = 0;
    public static final int GPS = 1;
    public static final int GLONASS = 3;
    public static final int BEIDOU = 5;
    public static final int GALILEO = 6;

    /** "$GPGSV" gives GPS, "$GLGSV" GLONASS, "$BDGSV" BEIDOU, "$GAGSV" GALILEO. */
    public static int getType(String address) {
        String talker = address.startsWith("$") ? address.substring(1, 3) : address.substring(0, 2);
        switch (talker) {
            case "GP":
                return GPS;
            case "GL":
                return GLONASS;
            case "BD":
                return BEIDOU;
            case "GA":
                return GALILEO;
            default:
                return UNKNOWN;
        }
    }
}
