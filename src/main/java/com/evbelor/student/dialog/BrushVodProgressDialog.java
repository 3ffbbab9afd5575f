/*
 * Bottom sheet that shows the position within a video group as "position/total", as a whole
 * percentage and as a progress bar. The values come from setTotalAndPosition and are read only in
 * onCreate, which runs when the dialog is first shown, so later calls don't refresh a dialog that
 * is already created.
 */
package com.evbelor.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbelor.student.R;

/**
 * Bottom sheet with how far the user is through the current video group.
 */
public class BrushVodProgressDialog extends Dialog {
    /**
     * Number of videos in the group; 0 makes the percentage 0.
     */
    private int total;
    private int position;

    public BrushVodProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Call before show(); position is 1-based.
     */
    public void setTotalAndPosition(int total, int position) {
        this.total = total;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_brush_vod_progress);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
        }
        setCanceledOnTouchOutside(true);
        // Integer division rounds down: position 3 of 7 gives 300 / 7 = 42, and a total of 0 gives
        // 0 instead of dividing by zero.
        int percent = total > 0 ? position * 100 / total : 0;
        ((TextView) findViewById(R.id.vod_position)).setText(position + "/" + total);
        ((TextView) findViewById(R.id.vod_percent)).setText(percent + "%");
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.vod_progress_bar);
        // With a maximum of 100, the percentage above is used directly as the bar's progress.
        progressBar.setMax(100);
        progressBar.setProgress(percent);
    }
}
