/*
 * Title bar for the exam screen, which replaces the shared title panel with a countdown label. The
 * remaining time can be given before or after the view exists. setRestTime stores it, and
 * findViewAndBindListener shows the stored value once the label is bound, then applies text size
 * and night colours.
 */
package com.evbelor.student.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.config.Config;

public class CommTitleExamFragment extends CommTitleFragment {
    TextView rest_time;
    /**
     * Last value passed to setRestTime, kept so that a time given before the view is created still
     * appears. While it is null, no countdown text is written.
     */
    String restTime;
    private int mTextSize = 14;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViewAndBindListener(View view) {
        super.findViewAndBindListener(view);
        addTitlePanleLayoutRes(R.layout.sub_title_exam);
        rest_time = (TextView) view.findViewById(R.id.rest_time);
        if (restTime != null) {
            // Shown with a fixed prefix; for example "05:00" becomes "倒计时 05:00".
            rest_time.setText("倒计时 " + restTime);
        }
        setTextSize();
        setNightMode();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 设置字体大小
     */
    public void setTextSize() {
        mTextSize = Config.newDatiTextSize;
        if (rest_time != null) {
            rest_time.setTextSize(mTextSize);
        }
    }

    /**
     * 设置夜间模式
     */
    public void setNightMode() {
        // Besides the colours, night mode swaps the clock icon on the label's left side, so the
        // icon and the text change together.
        if (Config.isNightMode) {
            if (title_bg != null)
                title_bg.setBackgroundColor(Color.parseColor("#662e2e2e"));
            if (title_back_icon != null) {
                title_back_icon.setImageResource(R.drawable.back_icon_white_bg);
            }
            if (rest_time != null) {
                rest_time.setTextColor(getResources().getColor(R.color.white));
                rest_time.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.exam_clock_white, 0, 0, 0);
            }
            if (title_setting != null)
                title_setting.setImageResource(R.mipmap.title_setting_white);
        } else {
            if (title_bg != null)
                title_bg.setBackgroundColor(Color.parseColor("#ffffff"));
            if (title_back_icon != null) {
                title_back_icon.setImageResource(R.drawable.back_icon_bg);
            }
            if (rest_time != null) {
                rest_time.setTextColor(getResources().getColor(R.color.main_text_color));
                rest_time.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.exam_clock_black, 0, 0, 0);
            }
            if (title_setting != null)
                title_setting.setImageResource(R.mipmap.title_setting_black);
        }
    }

    /**
     * Can be called before the view exists. The label is updated only once it is bound; until then
     * the value waits in restTime.
     */
    public void setRestTime(String restTime) {
        this.restTime = restTime;
        if (rest_time != null) {
            rest_time.setText("倒计时 " + restTime);
        }
    }
}
