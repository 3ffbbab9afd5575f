/*
 * Bottom sheet that offers two ways on after the last video of a group. onCreate makes the window
 * full width at the bottom with the menu animation. Each button first dismisses the dialog and
 * then posts its event code through EventBusUtils, so listeners run after the dialog is gone.
 * Tapping outside only closes it and posts nothing.
 */
package com.evbelor.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evbelor.student.R;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;

/**
 * Shown past the last video of a group: load the next group (posts 2068) or go to the simulated
 * exam (posts 2069).
 */
public class BrushVodEndDialog extends Dialog implements View.OnClickListener {

    public BrushVodEndDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_brush_vod_end);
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
        findViewById(R.id.next_group).setOnClickListener(this);
        findViewById(R.id.go_exam).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before posting means a listener that opens another screen finds this dialog
        // already closed.
        dismiss();
        if (v.getId() == R.id.next_group) {
            EventBusUtils.post(EventCode.brush_end_re_brush_vod);
        } else if (v.getId() == R.id.go_exam) {
            EventBusUtils.post(EventCode.brush_end_go_exam_vod);
        }
    }
}
