/*
 * Vertical pager that blocks an upward swipe for a user who is not VIP for Config.brushSubject and
 * is on the last free item or beyond. Once the swipe passes the touch slop, it is cancelled, and
 * when the finger lifts the pager calls onShowBuyVip instead of turning the page.
 * dispatchTouchEvent tracks each gesture with downY and blocked, which reset on every ACTION_DOWN.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.evbelor.student.activity.exam.VideoActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.config.Config;

/**
 * Vertical video pager that stops a non-VIP user from swiping past the last free video
 * (VideoActivity.VOD_MAX_FREE_COUNT) and tells the listener to offer VIP instead.
 */
public class VodVerticalViewPager extends MVerticalViewPager {
    private onShowBuyVipListener onShowBuyVipListener;
    private final int touchSlop;
    private float downY;
    private boolean blocked;

    public VodVerticalViewPager(Context context) {
        this(context, null);
    }

    public VodVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnShowBuyVipListener(onShowBuyVipListener listener) {
        this.onShowBuyVipListener = listener;
    }

    /**
     * Example: with VOD_MAX_FREE_COUNT of 3, items 0 and 1 turn freely and the limit applies from
     * item 2. The VIP status is read on each check, so a change takes effect without rebuilding
     * the pager.
     */
    private boolean isAtFreeLimit() {
        return !MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)
                && getCurrentItem() >= VideoActivity.VOD_MAX_FREE_COUNT - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                blocked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // An upward drag asks for the next video; past the free ones the drag is cancelled.
                if (!blocked && downY - ev.getY() > touchSlop && isAtFreeLimit()) {
                    blocked = true;
                    // A copy of the move, turned into ACTION_CANCEL, makes the parent pager drop
                    // the drag it has begun. The copy is recycled after use because obtain takes
                    // it from a pool.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (blocked) {
                    blocked = false;
                    if (onShowBuyVipListener != null) {
                        onShowBuyVipListener.onShowBuyVip();
                    }
                    // The up event is swallowed, since the parent has already been sent a cancel
                    // for this gesture.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (blocked) {
                    // A cancel from the system only clears the flag and does not offer VIP.
                    blocked = false;
                    return true;
                }
                break;
        }
        // While blocked, later moves are consumed without reaching the parent pager.
        return blocked || super.dispatchTouchEvent(ev);
    }

    public interface onShowBuyVipListener {
        void onShowBuyVip();
    }
}
