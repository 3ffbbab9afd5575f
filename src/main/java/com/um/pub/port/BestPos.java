package com.um.pub.port;

/** A receiver's BESTPOS fix; locStatus 3 is a fixed solution. */
public class BestPos {
    private int locStatus;

    public int getLocStatus() {
        return locStatus;
    }
}
