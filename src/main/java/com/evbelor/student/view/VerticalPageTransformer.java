/*
 * Turns ViewPager's horizontal page swipe into a vertical one. Each visible page cancels its
 * horizontal slide with translationX = -width * position and moves by height * position instead.
 * The page moving toward negative positions fades out as it goes.
 */
package com.evbelor.student.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

@Deprecated
public class VerticalPageTransformer implements ViewPager.PageTransformer {
    private float MIN_SCALE = 0.5f;

    @Override
    public void transformPage(View page, float position) {

        if (position < -1) { // [-Infinity,-1)
            // 当前item已经不可见了
            page.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            // For example, position -0.5 gives alpha 0.5, a translationX of half the width and a
            // translationY of minus half the height.
            page.setAlpha(1 + position);
            page.setTranslationX(-page.getWidth() * position);
            page.setPivotY(page.getMeasuredHeight());//x,y坐标成为缩放中心
            page.setPivotX(page.getMeasuredWidth()/2);
            page.setTranslationY(page.getHeight() * position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));

        } else if (position <= 1) { // (0,1]
            page.setAlpha(1);
            page.setTranslationX(-page.getWidth() * position);
            page.setTranslationY(page.getHeight() * position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));

        } else { // (1,+Infinity]
            page.setAlpha(0);
            page.setTranslationY(position * page.getHeight());
        }
    }
}
