/*
 * Scroll view that calls OnScrollBottomListener.srollToBottom whenever a downward scroll brings
 * the end of its first child into view. With no listener set, it behaves as a plain scroll view.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when it has been scrolled to the bottom.
 */
public class PullScrollView extends ScrollView {
    private OnScrollBottomListener onScrollBottomListener;

    public interface OnScrollBottomListener {
        void srollToBottom();
    }

    public PullScrollView(Context context) {
        super(context);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollBottomListener(OnScrollBottomListener onScrollBottomListener) {
        this.onScrollBottomListener = onScrollBottomListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only a growing offset counts, so scrolling back up near the end does not fire. Example:
        // for a view 800 tall whose child is 2000 tall, the listener fires on any downward step
        // that reaches t of 1200 or more.
        if (onScrollBottomListener != null && t > oldt && getChildCount() > 0
                && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            onScrollBottomListener.srollToBottom();
        }
    }
}
