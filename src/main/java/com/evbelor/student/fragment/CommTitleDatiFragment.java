/*
 * Title bar for the answering screen, which replaces the shared title panel with a three-item
 * sub-title (left, right, third) and keeps Config.isSeqDatiMode in step with the user's choice.
 * After the base class builds the common bar, findViewAndBindListener inflates the sub-title and
 * binds its views. It then applies text size, night colours and the stored mode, in that order.
 * Taps on left or right persist the new mode through Config.setConfig and post the matching
 * EventCode, while the third item only posts its event.
 */
package com.evbelor.student.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;

public class CommTitleDatiFragment extends CommTitleFragment {

    LinearLayout left;
    LinearLayout right;
    LinearLayout third;
    TextView left_text;
    TextView right_text;
    TextView third_text;
    ImageView right_icon;
    ImageView left_icon;
    ImageView third_icon;
    /**
     * Starts at 14, but setTextSize overwrites it with Config.newDatiTextSize before any view uses
     * it, so 14 itself is never applied.
     */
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
        // Must run before the findViewById calls below. The sub-title views only exist in the root
        // view once this layout has been inflated into title_panel; before that, each lookup
        // returns null.
        addTitlePanleLayoutRes(R.layout.sub_title_dati);

        left = (LinearLayout) view.findViewById(R.id.left);
        left_text = (TextView) view.findViewById(R.id.left_text);
        left_icon = (ImageView) view.findViewById(R.id.left_icon);
        right = (LinearLayout) view.findViewById(R.id.right);
        right_text = (TextView) view.findViewById(R.id.right_text);
        right_icon = (ImageView) view.findViewById(R.id.right_icon);
        third = (LinearLayout) view.findViewById(R.id.third);
        third_text = (TextView) view.findViewById(R.id.third_text);
        third_icon = (ImageView) view.findViewById(R.id.third_icon);

        left.setOnClickListener(this);
        right.setOnClickListener(this);
        third.setOnClickListener(this);
        // setIsDatiMode runs last so that, in day mode, its selected and unselected colours
        // replace the uniform main_text_color that setNightMode has just set. In night mode both
        // methods leave all three texts white.
        setTextSize();
        setNightMode();

        setIsDatiMode(Config.isSeqDatiMode);
    }

    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first so the back, title and setting buttons still reach the
        // OnTitleClickListener; their ids match none of the cases below.
        switch (v.getId()) {
            case R.id.left:
                // Only the icons change here; the text colours stay as they were until
                // setIsDatiMode runs again. The static field is written first so setConfig stores
                // the new value. The event is posted last, so receivers read the updated mode.
                left_icon.setVisibility(View.VISIBLE);
                right_icon.setVisibility(View.INVISIBLE);
                Config.isSeqDatiMode = true;
                Config.setConfig("isSeqDatiMode", Config.isSeqDatiMode);
                EventBusUtils.post(EventCode.event_click_sub_title_left);
                break;
            case R.id.right:
                left_icon.setVisibility(View.INVISIBLE);
                right_icon.setVisibility(View.VISIBLE);
                Config.isSeqDatiMode = false;
                Config.setConfig("isSeqDatiMode", Config.isSeqDatiMode);
                EventBusUtils.post(EventCode.event_click_sub_title_right);
                break;
            // Changes no mode or icon and only posts its event.
            case R.id.third:
                EventBusUtils.post(EventCode.event_click_sub_title_third);
                break;
            default:
                break;
        }
    }

    /**
     * Marks left as selected when isDatiMode is true, and right otherwise, showing only that
     * side's icon. In day mode the selected side gets main_text_color and the others get
     * secondary_text_color, with third grouped with right. For example, false makes left secondary
     * and both right and third main. The views are used without null checks, so call this only
     * after findViewAndBindListener.
     */
    public void setIsDatiMode(boolean isDatiMode) {
        if (isDatiMode) {
            left_icon.setVisibility(View.VISIBLE);
            right_icon.setVisibility(View.INVISIBLE);
            if (Config.isNightMode) {
                left_text.setTextColor(getResources().getColor(R.color.white));
                right_text.setTextColor(getResources().getColor(R.color.white));
                third_text.setTextColor(getResources().getColor(R.color.white));
            } else {
                left_text.setTextColor(getResources().getColor(R.color.main_text_color));
                right_text.setTextColor(getResources().getColor(R.color.secondary_text_color));
                third_text.setTextColor(getResources().getColor(R.color.secondary_text_color));
            }
        } else {
            left_icon.setVisibility(View.INVISIBLE);
            right_icon.setVisibility(View.VISIBLE);
            if (Config.isNightMode) {
                left_text.setTextColor(getResources().getColor(R.color.white));
                right_text.setTextColor(getResources().getColor(R.color.white));
                third_text.setTextColor(getResources().getColor(R.color.white));
            } else {
                left_text.setTextColor(getResources().getColor(R.color.secondary_text_color));
                right_text.setTextColor(getResources().getColor(R.color.main_text_color));
                third_text.setTextColor(getResources().getColor(R.color.main_text_color));
            }

        }

    }

    /**
     * 设置字体大小
     */
    public void setTextSize() {
        // Reads the global size on each call, so callers can call it again after
        // Config.newDatiTextSize changes. Before the views exist it only updates mTextSize.
        mTextSize = Config.newDatiTextSize;
        if (left_text != null && right_text != null) {
            left_text.setTextSize(mTextSize);
            right_text.setTextSize(mTextSize);
            third_text.setTextSize(mTextSize);
        }
    }

    /**
     * 设置夜间模式
     */
    public void setNightMode() {
        // Each view is null-checked, so a call before the views are bound only changes what
        // already exists. In night mode the background uses Color.parseColor's eight-digit ARGB
        // form; otherwise it is opaque white.
        if (Config.isNightMode) {
            if (title_bg != null)
                title_bg.setBackgroundColor(Color.parseColor("#662e2e2e"));
            if (title_back_icon != null) {
                title_back_icon.setImageResource(R.drawable.back_icon_white_bg);
            }
            if (left_text != null) {
                left_text.setTextColor(getResources().getColor(R.color.white));
            }
            if (right_text != null) {
                right_text.setTextColor(getResources().getColor(R.color.white));
            }
            if (third_text != null) {
                third_text.setTextColor(getResources().getColor(R.color.white));
            }
            if (title_setting != null)
                title_setting.setImageResource(R.mipmap.title_setting_white);
        } else {
            if (title_bg != null)
                title_bg.setBackgroundColor(Color.parseColor("#ffffff"));
            if (title_back_icon != null) {
                title_back_icon.setImageResource(R.drawable.back_icon_bg);
            }
            if (left_text != null) {
                left_text.setTextColor(getResources().getColor(R.color.main_text_color));
            }
            if (right_text != null) {
                right_text.setTextColor(getResources().getColor(R.color.main_text_color));
            }
            if (third_text != null) {
                third_text.setTextColor(getResources().getColor(R.color.main_text_color));
            }
            if (title_setting != null)
                title_setting.setImageResource(R.mipmap.title_setting_black);
        }
    }

}
