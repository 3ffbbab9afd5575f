package com.evbelor.student.service;

/**
 * The last location fix, filled in by LocationService.
 */
public class LocationUtil {

    public static int satellites;
    public static String provider;
    public static long time;
    public static double longitude;
    public static double latitude;
    public static double altitude;
    public static float accuracy;
    public static float speed;
    public static float bearing;
}
