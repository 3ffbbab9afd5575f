/*
 * Shows a guide overlay that outlines a screen region passed in as a Rect extra named "size". It
 * then places a hint text and a dismiss button around that region, depending on which third of the
 * screen the region's vertical centre falls in. If no Rect is supplied, it shows an error and
 * closes. Tapping the known button closes the screen.
 */
package com.evbelor.student.activity.brush;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.util.ErrorHandler;

public class BrushVisiableGuideActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout brush_area;
    TextView notify;
    Button known;
    int screenHeight;
    Rect rect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brush_visiable_guide);
        brush_area = (LinearLayout) this.findViewById(R.id.brush_area);
        notify = (TextView) this.findViewById(R.id.notify);
        known = (Button) this.findViewById(R.id.known);
        known.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height of the default display in pixels; it is split into thirds below to choose the
        // layout branch.
        screenHeight = dm.heightPixels;

        if (getIntent() != null && getIntent().hasExtra("size")) {
            rect = getIntent().getParcelableExtra("size");
        }

        // rect stays null when the extra is missing. The code shows the error and returns before
        // any layout work, because every step below reads rect's fields.
        if (rect == null) {
            ErrorHandler.showErrorLong("请先传入正确的尺寸");
            finish();
            return;
        }

        // 测量位置和宽高
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) brush_area.getLayoutParams();
        // The margins and size come straight from the Rect, so brush_area covers exactly that
        // region. For example, Rect(100, 200, 500, 400) gives margins 100 and 200, width 400 and
        // height 200. The cast requires brush_area to sit in a RelativeLayout.
        rlp.leftMargin = rect.left;
        rlp.topMargin = rect.top;
        rlp.width = rect.right - rect.left;
        rlp.height = rect.bottom - rect.top;
        brush_area.setLayoutParams(rlp);

        // Integer division: a 1920-pixel screen gives 640, so the branch boundaries are 640 and
        // 1280.
        int oneThirdY = screenHeight / 3;
        // 选框垂直中心坐标值
        int centerY = (rect.top + rect.bottom) >> 1;

        // The shift halves the sum. With top 200 and bottom 400, centerY is 300, which is at most
        // 640, so this top branch runs.
        if (centerY <= oneThirdY) {
            // 选框在顶部，提示文字在横框的下方， 按钮在屏幕正中心
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) notify.getLayoutParams();
            // BELOW anchors the hint to brush_area's id, so the hint follows wherever the margins
            // above put the region.
            params1.addRule(RelativeLayout.BELOW, brush_area.getId());
            notify.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) known.getLayoutParams();
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            known.setLayoutParams(params2);
        } else if (centerY > oneThirdY && centerY <= oneThirdY * 2) {
            // 选框在中部，提示文字在横框的下方 按钮在屏幕下方居中
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) notify.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, brush_area.getId());
            notify.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) known.getLayoutParams();
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            known.setLayoutParams(params2);
        } else if (centerY > oneThirdY * 2) {
            // 选框在底部

            // 提示文字在横框的下方，如果放不下，那就在大框的上方
            if (screenHeight - rect.bottom > dipdip2px(80)) {
                // This branch needs more than 80dp below the region. On a 1920-pixel screen at
                // density 3 (240 px), a region ending at 1700 leaves only 220 px, so the else
                // branch is taken.
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) notify.getLayoutParams();
                params1.addRule(RelativeLayout.BELOW, brush_area.getId());
                notify.setLayoutParams(params1);
            } else {
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) notify.getLayoutParams();
                // With no BELOW rule, the hint is placed one region-height above the region's top.
                // For example, top 1500 and bottom 1700 give a topMargin of 1300.
                params1.topMargin = rect.top - (rect.bottom - rect.top);
                notify.setLayoutParams(params1);
            }

            // 按钮在屏幕正中心
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) known.getLayoutParams();
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            known.setLayoutParams(params2);

        }
    }

    /**
     * Converts dp to pixels, adding 0.5 before truncating so the result rounds to nearest. For
     * example, 80dp at density 2.75 gives 220.5, which becomes 220.
     */
    private int dipdip2px(double dipValue) {
        float scale = this.getResources().getDisplayMetrics().density;

        return (int) ((dipValue * scale) + 0.5);
    }

    @Override
    public void onClick(View view) {
        // Only the known button registers this listener, so any other id is ignored.
        if (view.getId() == R.id.known) {
            finish();
        }
    }
}
