/*
 * ScrollView that stops its parents from intercepting touches while it scrolls, and hands the
 * gesture back once a scroll is clamped at its top or bottom.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class FoolishScrollView extends ScrollView {
    public FoolishScrollView(Context context) {
        super(context);
    }

    public FoolishScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isOverScroll = false;

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // clampedY is true when the vertical scroll hit an edge.
        isOverScroll = clampedY;
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isOverScroll == false) {
            //若相应了滚动事件，则请求外层孙子一直到父控件不要拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.onTouchEvent(ev);
        } else {
            //若没有相应滚动事件，重置状态，继续向父控件抛事件重置状态
            getParent().requestDisallowInterceptTouchEvent(false);
            // The flag is cleared here, so only one event is refused before the view claims
            // touches again.
            isOverScroll = false;
            return false;
        }
    }
}
