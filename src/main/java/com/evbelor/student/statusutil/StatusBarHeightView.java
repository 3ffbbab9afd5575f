/*
 * FrameLayout whose top padding equals the status bar height, so its children start below the bar
 * when the window draws behind it. The constructor reads the system dimen "status_bar_height" and
 * uses 0 if it is missing. setStatusBarHeight replaces only the top padding and keeps the other
 * sides.
 */
package com.evbelor.student.statusutil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container that keeps the status bar's height free at its top; the title is put into it.
 */
public class StatusBarHeightView extends FrameLayout {

    private int statusBarHeight;

    public StatusBarHeightView(Context context) {
        this(context, null);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        setStatusBarHeight(id > 0 ? getResources().getDimensionPixelSize(id) : 0);
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int height) {
        statusBarHeight = height;
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
    }
}
