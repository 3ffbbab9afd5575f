/*
 * Reacts only to page selection. Each time the pager settles on a page, it walks the indicator's
 * children, checks the dot whose index equals the page and unchecks the rest; the scroll callbacks
 * do nothing.
 */
package com.evbelor.student.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the indicator dots (CheckBox children of indicator) in step with the current page.
 */
public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
    private final LinearLayout indicator;

    public MyPagerChangeListener(LinearLayout indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The child index is matched against the page, not a count of CheckBoxes. So for position
        // 2 only the third child is checked, and a non-CheckBox child still uses up an index.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            View child = indicator.getChildAt(i);
            if (child instanceof CheckBox) {
                ((CheckBox) child).setChecked(i == position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
