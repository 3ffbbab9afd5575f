/*
 * Presents a bottom-sheet wheel picker listing the names of the given exam sites and reports the
 * chosen index. initViews styles the picker, fills it from kaochangList and preselects
 * Config.lastSelectedKaochangIndex, resetting and saving that index as 0 when it is out of range.
 * Confirm writes the picker value back into Config, persists it, notifies the optional listener
 * and closes; cancel only closes.
 */
package com.evbelor.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.bean.SimLightKaochang;
import com.evbelor.student.config.Config;
import com.evbelor.student.view.QNumberPicker;

import java.util.List;

public class SimLightSelectKaochangDialog extends Dialog implements View.OnClickListener {
    List<SimLightKaochang> kaochangList;
    QNumberPicker picker;
    TextView cancel;
    TextView confirm;
    OnSimLightKaochangSelectedListener onSimLightKaochangSelectedListener;

    public SimLightSelectKaochangDialog(Context context, int theme, List<SimLightKaochang> kaochangList) {
        super(context, theme);
        this.kaochangList = kaochangList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, requested before setContentView; the window
        // settings below place it full width at the bottom with no padding.
        requestWindowFeature(1);
        setContentView(R.layout.dialog_sim_light_kaochang);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = -1;
            lp.height = -2;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        setCanceledOnTouchOutside(true);
        initViews();
    }


    private void initViews() {
        cancel = (TextView) findViewById(R.id.cancel);
        confirm = (TextView) findViewById(R.id.confirm);
        picker = (QNumberPicker) findViewById(R.id.picker);

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        //设置分割线颜色
        picker.setNumberPickerDividerColor(Color.parseColor("#D2D2D2"), 1);
        picker.setDividerPadding(0);
        picker.setWrapSelectorWheel(false);//禁止循环滑动
        picker.setDescendantFocusability(QNumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止输入类型弹出输入框

        // A null or empty list leaves the picker without displayed values and skips the
        // saved-index check entirely.
        if (kaochangList == null || kaochangList.size() <= 0) {
            return;
        }
        String[] values = new String[kaochangList.size()];
        for (int i = 0; i < kaochangList.size(); i++) {
            values[i] = kaochangList.get(i).getKaochangName();
        }
        picker.setMinValue(0);
        // The range 0 to size minus 1 makes each picker value equal to a list index; three sites
        // give values 0, 1 and 2.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // A saved index of 5 with only three sites, or a negative one, falls to the else branch,
        // which stores 0 both in memory and through setConfig.
        if (Config.lastSelectedKaochangIndex >= 0 && Config.lastSelectedKaochangIndex < values.length) {
            picker.setValue(Config.lastSelectedKaochangIndex);

        } else {
            Config.lastSelectedKaochangIndex = 0;
            Config.setConfig("lastSelectedKaochangIndex", Config.lastSelectedKaochangIndex);
            picker.setValue(0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();

        } else if (id == R.id.confirm) {
            // The picker value is saved to Config before the listener runs, so the listener and
            // any later dialog see the same index.
            Config.lastSelectedKaochangIndex = picker.getValue();
            Config.setConfig("lastSelectedKaochangIndex", Config.lastSelectedKaochangIndex);
            if (onSimLightKaochangSelectedListener != null) {
                onSimLightKaochangSelectedListener.onSimLightKaochangSelected(Config.lastSelectedKaochangIndex);
            }
            dismiss();
        }
    }

    /**
     * Optional; when no listener is set, confirm still saves the index and closes.
     */
    public void setOnSimLightKaochangSelectedListener(final OnSimLightKaochangSelectedListener onSimLightKaochangSelectedListener1) {
        this.onSimLightKaochangSelectedListener = onSimLightKaochangSelectedListener1;
    }

    /**
     * Receives the confirmed picker value, which is an index into the list given to the dialog's
     * constructor.
     */
    public interface OnSimLightKaochangSelectedListener {
        /**
         * @param index 选中考场的下标
         */
        void onSimLightKaochangSelected(int index);
    }
}
