package com.evbelor.student.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * NumberPicker whose selection divider colour and height can be set.
 */
public class QNumberPicker extends NumberPicker {
    public QNumberPicker(Context context) {
        super(context);
    }

    public QNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The picker keeps both in private fields, so they are set through reflection; on failure the
     * default divider stays.
     */
    public void setNumberPickerDividerColor(int color, int heightPx) {
        try {
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            divider.set(this, new ColorDrawable(color));
            Field height = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
            height.setAccessible(true);
            height.set(this, heightPx);
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
