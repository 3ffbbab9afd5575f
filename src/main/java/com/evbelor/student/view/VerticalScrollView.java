/*
 * Reports when the user keeps pulling against the edge of the scroll content. onOverScrolled
 * counts consecutive callbacks in which vertical scrolling is clamped. On the sixth it fires
 * onShowNext when scrollY exceeds 50, or onShowLast when scrollY is 0. It then stays quiet until
 * an unclamped callback resets the counter and the flag.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

@Deprecated
public class VerticalScrollView extends ScrollView {

    public interface OnShowNextListener {
        public void onShowNext();
        public void onShowLast();
    }

    OnShowNextListener onShowNextListener;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnShowNextListener(OnShowNextListener onShowNextListener) {
        this.onShowNextListener = onShowNextListener;
    }

    /**
     * Set after one notification so that each clamped run reports at most once.
     */
    boolean isShowNextOrLast = false;
    private int _calCount = 0;

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        System.out.println("scrollX=" + scrollX + ",scrollY=" + scrollY
                + ",clampedX=" + clampedX + ",clampedY=" + clampedY);

        // Both edges share one counter, and a clamped callback with scrollY from 1 to 50 neither
        // counts nor resets it.
        if (clampedY) {
            if (scrollY > 50) {
                _calCount++;
                if (_calCount == 6 && onShowNextListener != null
                        && !isShowNextOrLast) {
                    isShowNextOrLast = true;
                    onShowNextListener.onShowNext();
                }
            } else if (scrollY == 0) {
                _calCount++;
                if (_calCount == 6 && onShowNextListener != null
                        && !isShowNextOrLast) {
                    isShowNextOrLast = true;
                    onShowNextListener.onShowLast();
                }
            }

        } else {
            isShowNextOrLast = false;
            _calCount = 0;
        }
    }
}
