package com.um.pub.data;

/** One GPS fix: longitude JinDu, latitude WeiDu, heading Angle (degrees). */
public class GpsLocation {
    public double JinDu;
    public double WeiDu;
    public Double Angle;
    public Float Accuracy;
    public float gpsSpeed;
    public float runAngle;
    public int CarSpeed;
    public Long time;
    public boolean is2D;
}
