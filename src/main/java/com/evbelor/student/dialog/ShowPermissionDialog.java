/*
 * Shows a full-width, top-anchored dialog with a title and a message from a layout resource. The
 * setters only store strings in fields, and onCreate copies them into the views, so calls made
 * after the dialog is first shown do not change what it displays.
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
import android.widget.TextView;

import com.evbelor.student.R;

public class ShowPermissionDialog extends Dialog {
    /**
     * Stay null until onCreate finds them in the inflated layout.
     */
    TextView title,notify;
    String titleText,notifyText;
    public ShowPermissionDialog(Context context) {
        super(context);
    }

    public ShowPermissionDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ShowPermissionDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Passing MATCH_PARENT width and WRAP_CONTENT height makes the content fill the window's
        // width and size to its text.
        setContentView(getLayoutInflater().inflate(R.layout.dialog_show_permission, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // TOP puts the dialog at the top of the screen rather than in the centre.
            lp.gravity = Gravity.TOP;
            dialogWindow.setAttributes(lp);
            View view = dialogWindow.getDecorView();
            // These padding values are pixels, with none at the bottom.
            view.setPadding(16, 16, 16, 0);
        }

        setCanceledOnTouchOutside(true);

        title = findViewById(R.id.title);
        notify = findViewById(R.id.notify);
        // A null text leaves whatever the layout already shows.
        if (titleText != null){
            title.setText(titleText);
        }
        if (notifyText != null){
            notify.setText(notifyText);
        }

    }
    public void setTitleText(String text){
        this.titleText = text;
    }
    public void setNotifyText(String text){
        this.notifyText = text;
    }

}
