/*
 * A standard JZVideo player that differs from its base only in the layout it inflates; setUp and
 * setAllControlsVisiblity just pass through to the base.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

import com.evbelor.student.R;

public class MyJZVideoPlayerStandard extends JzvdStd {
    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBut,
                                        int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBut, loadingPro, posterImg, bottomPro, retryLayout);
    }

    @Override
    public int getLayoutId() {
        // The base player inflates this layout for this view in place of its default one.
        return R.layout.jz_layout_standard2;
    }
}
