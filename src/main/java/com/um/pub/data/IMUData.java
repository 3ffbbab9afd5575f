/*
 * Groups mutable three-element float arrays named for accelerations, gyro rates, offsets,
 * variances and RPY angles; callers fill and read them directly, with no methods or checks.
 */
package com.um.pub.data;

public class IMUData {
	public float[] accel = new float[3];
	public float[] rawGyro = new float[3];
	public float[] gyro = new float[3];
	public float[] offsetTLY = new float[3];
	public float[] RPY = new float[3];
	public float[] gyroVariance = new float[3];
	public float[] accVariance = new float[3];
	
	public float[] dwqAccel = new float[3];
	public float[] dwqRawGyro = new float[3];
	public float[] dwqGyro = new float[3];
	public float[] dwqRPY = new float[3];
	public float[] offsetDWQ = new float[3];
	
	public float[] relRPY = new float[3];
}
