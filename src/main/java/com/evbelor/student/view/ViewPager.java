package com.evbelor.student.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pager, base of the vertical pagers; it pages like the androidx ViewPager, whose
 * nested OnPageChangeListener and PageTransformer it inherits.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
