/*
 * ViewPager that swallows rightward finger drags, so the user can only swipe forward to later
 * pages.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DatiViewPager extends ViewPager {
    public DatiViewPager(Context context) {
        super(context);
    }

    public DatiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float lastX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A touch down at x=100 followed by a move to 120 is consumed without reaching the
                // pager. lastX is not updated, so a later move to 90 compares against 100 and
                // passes.
                if (ev.getX() - lastX > 0) {
                    return true; // 禁止向右滑
                }
                lastX = ev.getX();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
