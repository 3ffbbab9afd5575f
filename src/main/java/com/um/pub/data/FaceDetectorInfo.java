/*
 * Plain mutable holder for three face angles, eye distance, width, height and two longs.
 */
package com.um.pub.data;

public class FaceDetectorInfo {

	public float faceAngleX;
	public float faceAngleY;
	public float faceAngleZ;
	public float eyeDistance;
	public int width;
	public int height;
	public long ms;
	public long faceMS;
}
