/*
 * Turns a horizontal pager into a vertical one. Touches go to the base pager with x and y swapped,
 * and the page transformer cancels the horizontal slide and moves pages vertically instead, fading
 * out pages that leave upward.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MVerticalViewPager extends ViewPager {
    public MVerticalViewPager(Context context) {
        super(context);
        init();
    }

    public MVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 互换xy
     *
     * @param event
     */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Coordinates are swapped in proportion to the view's size; in a 1000×2000 view a touch at
        // (100, 500) becomes (250, 200).
        event.setLocation((event.getY() / height) * width, (event.getX() / width) * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = super.onInterceptTouchEvent(swapXY(event));
        // Swapping a second time restores the event, so children that receive it afterwards see
        // their own coordinates.
        swapXY(event);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }


    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float v) {
            if (v < -1) {
                view.setAlpha(0);
            } else if (v <= 0) {
                view.setAlpha(1f + v);
                // A translationX of -v times the width undoes the pager's horizontal offset, and a
                // translationY of v times the height moves the page by the same fraction
                // vertically.
                view.setTranslationX(-v * view.getWidth());
                view.setPivotY(view.getMeasuredHeight());
                view.setPivotX(view.getMeasuredWidth() / 2);
                view.setTranslationY(view.getHeight() * v);
            } else if (v <= 1) {
                view.setAlpha(1);
                view.setTranslationX(-v * view.getWidth());
                view.setTranslationY(view.getHeight() * v);
            } else {
                view.setAlpha(0);
                view.setTranslationY(view.getHeight() * v);
            }
        }
    }
}
