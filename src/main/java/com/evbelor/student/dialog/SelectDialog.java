/*
 * Bottom sheet that lists the given names in a ListView, with a separate cancel row. The adapter
 * fills each row with its name and colours the first row and the others separately. Colours from
 * setItemColor are read only in onCreate, so they must be set before the first show. Tapping a row
 * dismisses the dialog and then hands parent, view, position and id to the listener, if there is
 * one. The cancel row and taps outside only dismiss.
 */
package com.evbelor.student.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;

import java.util.List;

/**
 * Bottom sheet listing choices (e.g. camera / album) with a cancel row; a tap closes it and hands
 * the chosen position to the listener.
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * May be null; row taps then only close the dialog.
     */
    private final SelectDialogListener mListener;
    /**
     * Serves directly as the adapter's data, so the position passed to the listener indexes this
     * list.
     */
    private final List<String> mNames;
    /**
     * 0, the default, leaves the layout's colour in place.
     */
    private int mFirstItemColor;
    private int mOtherItemColor;
    private int mCancelColor;

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        this.mListener = listener;
        this.mNames = names;
    }

    /**
     * Text colours of the first choice, the other choices and the cancel row; 0 keeps the layout's.
     */
    public void setItemColor(int firstItemColor, int otherItemColor, int cancelColor) {
        this.mFirstItemColor = firstItemColor;
        this.mOtherItemColor = otherItemColor;
        this.mCancelColor = cancelColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select);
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

        ListView listView = (ListView) findViewById(R.id.select_list);
        // convert runs for each visible row as the list binds it.
        listView.setAdapter(new CommAdapter<String>(getContext(), mNames, R.layout.item_select_dialog) {
            @Override
            public void convert(CommViewHolder helper, String item, int position) {
                helper.setText(R.id.select_item, item);
                // With names ["Camera", "Album"], "Camera" at position 0 gets mFirstItemColor and
                // "Album" gets mOtherItemColor.
                int color = position == 0 ? mFirstItemColor : mOtherItemColor;
                if (color != 0) {
                    helper.setTextColor(R.id.select_item, color);
                }
            }
        });
        listView.setOnItemClickListener(this);
        TextView cancel = (TextView) findViewById(R.id.select_cancel);
        // The cancel colour is applied only when it was set to a non-zero value.
        if (mCancelColor != 0) {
            cancel.setTextColor(mCancelColor);
        }
        cancel.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first closes the sheet before the listener acts on the choice.
        dismiss();
        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel row uses this listener, so no choice is passed on.
        dismiss();
    }
}
