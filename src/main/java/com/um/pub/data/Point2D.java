/*
 * Holds a pair of double plane coordinates. toPoint rounds each one to the nearest int, so 2.5
 * becomes 3.
 */
package com.um.pub.data;

import android.graphics.Point;

/** Local plane coordinates. */
public class Point2D {
    public double x;
    public double y;

    public Point2D() {
    }

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point toPoint() {
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
