package com.um.pub.data;

import android.graphics.Point;

/** A segment from start to end. */
public class Line {
    public Point start;
    public Point end;

    public Line(Point start, Point end) {
        this.start = start;
        this.end = end;
    }
}
