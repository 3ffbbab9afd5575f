/*
 * Mutable holder for a car's position, heading angle and speed, read and written directly through
 * its public fields.
 */
package com.unity3d.player.data;

import android.graphics.Point;

public class UnityCarStatus {

    public Point carLoc;
    public double carAngle;
    public float carSpeed;
}
