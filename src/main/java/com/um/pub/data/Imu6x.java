/*
 * Plain holder of three-element float arrays plus an isCalib flag that starts false; callers
 * access everything directly.
 */
package com.um.pub.data;

public class Imu6x {
	public float[] accel = new float[3];
	public float[] rawGyro = new float[3];
	public float[] gyro = new float[3];
	public float[] gyroBias = new float[3];

	public boolean isCalib = false;
	
	public float[] gyroVariance = new float[3];
	public float[] accVariance = new float[3];

}
