/*
 * Mutable geographic point of latitude, longitude and height plus a float heading; fromString
 * builds one from a comma-separated pair that gives longitude first.
 */
package com.um.pub.data;

/**
 * 表示空间中的一个点
 * 
 */
public class BLH {
	public double lat; // 维度
	public double lon; // 经度
	public double hig; // 水平高度
	/**
	 * Stays 1000.0f unless the four-argument constructor or setRunAngle assigns it; set and the
	 * three-argument constructor leave it alone.
	 */
	public float runAngle = 1000.0f; //车身朝向Runangle;

	public BLH() {
	}

	public BLH(double lat, double lon, double hig) {
		this.lat = lat;
		this.lon = lon;
		this.hig = hig;
	}

	public BLH(double lat, double lon, double hig, float runAngle) {
		this.lat = lat;
		this.lon = lon;
		this.hig = hig;
		this.runAngle = runAngle;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getHig() {
		return hig;
	}

	public void setHig(double hig) {
		this.hig = hig;
	}

	public float getRunAngle() {
		return runAngle;
	}

	public void setRunAngle(float runAngle) {
		this.runAngle = runAngle;
	}

	public void set(double lat, double lon, double hig) {
		this.lat = lat;
		this.lon = lon;
		this.hig = hig;
	}

	public static BLH fromString(String blhString) {
		// Index 0 is longitude and index 1 latitude, so "120.5,30.2" gives lat 30.2, lon 120.5 and
		// a fixed height of 200.0; fewer than two parts throws ArrayIndexOutOfBoundsException.
		String[] latlon = blhString.split(",");
		return new BLH(Double.parseDouble(latlon[1]),
				Double.parseDouble(latlon[0]), 200.0D);
	}

	@Override
	public String toString() {
		return "BLH{" +
				"lat=" + lat +
				", lon=" + lon +
				", hig=" + hig +
				'}';
	}
}
