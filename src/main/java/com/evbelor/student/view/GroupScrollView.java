package com.evbelor.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view holding a GroupListView: once scrolled to the bottom it stops taking drags, so the
 * inner list scrolls; the list hands drags back with setIsBottom(false) when it is at its top.
 */
public class GroupScrollView extends ScrollView {
    private boolean isBottom;

    public GroupScrollView(Context context) {
        super(context);
    }

    public GroupScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsBottom(boolean isBottom) {
        this.isBottom = isBottom;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            isBottom = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isBottom && super.onInterceptTouchEvent(ev);
    }
}
