/*
 * ListView placed inside a GroupScrollView that lets the outer scroll view take over when the user
 * drags down while the list is already at its top. A scroll listener keeps CURRENT at TOP, MOVE or
 * BOTTOM. dispatchTouchEvent reads it together with the drag direction to call setIsBottom and
 * release the scroll view's intercept block. setScrollview must run before a cancel or such a drag
 * arrives, since both use the scroll view.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class GroupListView extends ListView {

    private static final int TOP = 0;
    private static final int MOVE = 1;
    private static final int BOTTOM = 2;
    /**
     * TOP only when the first item is visible with its top flush at 0; BOTTOM only when the last
     * item is visible and its bottom equals the list height.
     */
    private int CURRENT;

    private int mLastY = 0;
    private int mDy = 0;
    private boolean mHandleOver;
    private GroupScrollView mScrollView;

    public GroupListView(Context context) {
        super(context);
        init();
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        CURRENT = TOP;
                    } else {
                        CURRENT = MOVE;
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastVisibleItemView = GroupListView.this.getChildAt(GroupListView.this.getChildCount() - 1);
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == getHeight()) {
                        CURRENT = BOTTOM;
                    }
                } else {
                    CURRENT = MOVE;
                }
            }
        });
    }

    public void setScrollview(GroupScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHandleOver = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive mDy means the finger moved down since the previous event. mLastY is
                // updated after every action, including ACTION_DOWN, so the first move compares
                // against the touch-down point.
                mDy = y - mLastY;
                if (mDy > 0 && CURRENT == TOP) {
                    mScrollView.setIsBottom(false);
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // mHandleOver is true from finger-up until the next touch-down, as read through
                // getHandleOver.
                mHandleOver = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                mScrollView.setIsBottom(true);
                mScrollView.requestDisallowInterceptTouchEvent(false);
                break;
        }
        mLastY = y;
        return super.dispatchTouchEvent(ev);
    }

    public boolean getHandleOver() {
        return mHandleOver;
    }

}
