/*
 * A ScrollView that gives up vertical drags it cannot use, so a parent can take them. Both touch
 * methods store the ACTION_DOWN y in downY and, on each move, compare it with the current y
 * against the scroll edges. When the drag pushes past the top or bottom, or the content fits on
 * screen, they return false instead of delegating. onTouchEvent also reports idle or scrolling to
 * the optional listener.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class VerticalViewPagerScrollView  extends ScrollView{
    /**
     * Y of the latest ACTION_DOWN, cut to a whole pixel; each move's direction is judged against
     * this start point, not the previous move.
     */
    private float downY;
    public VerticalViewPagerScrollView(Context context) {
        super(context);
    }

    public VerticalViewPagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent  ev) {
        View child = getChildAt(0);

        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                this.downY=(int) ev.getY();
                break;
            // Example: scrollY 300 plus height 500 reaches a child of 800, so the bottom is
            // showing and an upward drag is not intercepted.
            case MotionEvent.ACTION_MOVE:
                /*已滚动到底部继续上滑、在顶部继续下滑或内容不足一屏时不拦截事件*/
                if(downY>ev.getY()&&child != null && getScrollY() + getMeasuredHeight() >=child.getMeasuredHeight()){
                    return  false;
                }else if(downY<ev.getY()&&getScrollY()<=0){
                    return false;
                }else if(child!=null&&child.getMeasuredHeight()<=getHeight()){
                    return false;
                }
                break;
        }

        // Other moves fall to the ScrollView's own interception test.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);

        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                this.downY=(int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                /*已滚动到底部继续上滑、在顶部继续下滑或内容不足一屏时不处理事件*/
                if(downY>ev.getY()&&child != null && getScrollY() + getMeasuredHeight() >=child.getMeasuredHeight()){
                    // Returning false leaves the move unconsumed so it can pass back to the
                    // parent; the listener first hears that scrolling stopped.
                    if (onScollChangedListener != null) {
                        onScollChangedListener.onScrollIdle();
                    }
                    return  false;
                }else if(downY<ev.getY()&&getScrollY()<=0){
                    if (onScollChangedListener != null) {
                        onScollChangedListener.onScrollIdle();
                    }
                    return false;
                }else if(child!=null&&child.getMeasuredHeight()<=getHeight()){
                    if (onScollChangedListener != null) {
                        onScollChangedListener.onScrollIdle();
                    }
                    return false;
                }else{
                    // Passes zeros rather than offsets; the call only signals that this view is
                    // scrolling.
                    if (onScollChangedListener != null) {
                        onScollChangedListener.onScrollChanged(0,0,0,0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger always ends with an idle report.
                if (onScollChangedListener != null) {
                    onScollChangedListener.onScrollIdle();
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Optional; every call site checks for null, so with none set nothing is reported.
     */
    private  OnScollChangedListener onScollChangedListener = null;

    public interface OnScollChangedListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);

        void onScrollIdle();
    }


    public OnScollChangedListener getOnScollChangedListener() {
        return onScollChangedListener;
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnScollChangedListener(OnScollChangedListener onScollChangedListener) {
        this.onScollChangedListener = onScollChangedListener;
    }
}
