/*
 * Makes every scroll run for mDuration milliseconds, whatever duration the caller asks for, so a
 * pager holding it turns pages at a set speed. setmDuration changes the time only for scrolls
 * started after the call.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose every scroll takes mDuration ms, put into a ViewPager to fix page-turn speed.
 */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is dropped, so a caller's own time cannot override mDuration
        // through this overload either.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }
}
