/*
 * Centred alert with a title, a message, a confirm button and a cancel button. Text set before
 * onCreate is kept in the String fields and applied by updateViews once the views are found. Until
 * then updateViews returns early, so setters called earlier only store their value. A click
 * dismisses first and then calls the listener's confirm or cancel method. Hiding cancel also turns
 * the back key into a cancel click.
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

/**
 * Title, message and confirm/cancel buttons. Either button closes the dialog and then tells the
 * listener. Setters work before or after the dialog is created.
 */
public class MyAlertDialog extends Dialog implements View.OnClickListener {
    TextView title;
    TextView message;
    TextView confirm;
    TextView cancel;
    String titleStr;
    String messageStr;
    String confirmStr;
    String cancelStr;
    /**
     * Defaults to true, so the cancel button shows unless setShowCancel(false) is called.
     */
    boolean showCancel = true;
    OnClickListener onClickListener;

    public interface OnClickListener {
        void onClickConfirm();

        void onClickCancel();
    }

    public MyAlertDialog(Context context, String title, String message) {
        // This constructor always uses the theme R.style.dialog.
        this(context, R.style.dialog, title, message);
    }

    public MyAlertDialog(Context context, int themeResId, String title, String message) {
        super(context, themeResId);
        this.titleStr = title;
        this.messageStr = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_alert);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
            // Padding of 128 px on each side insets the full-width window from the screen edges.
            window.getDecorView().setPadding(128, 0, 128, 0);
        }
        title = findViewById(R.id.title);
        message = findViewById(R.id.message);
        confirm = findViewById(R.id.confirm);
        cancel = findViewById(R.id.cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        updateViews();
    }

    private void updateViews() {
        // title stays null until onCreate has found the views, so a setter called from a
        // constructor only stores its value.
        if (title == null) {
            return;
        }
        title.setText(titleStr);
        message.setText(messageStr);
        // A null string keeps the button text that the layout defines.
        if (confirmStr != null) {
            confirm.setText(confirmStr);
        }
        if (cancelStr != null) {
            cancel.setText(cancelStr);
        }
        // GONE also frees the space of the button, so confirm can take the row.
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    public void setConfirmStr(String confirmStr) {
        this.confirmStr = confirmStr;
        updateViews();
    }

    public void setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        updateViews();
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        updateViews();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** Without a cancel button (e.g. a forced update) the back key is the refusal. */
    @Override
    public void onBackPressed() {
        if (showCancel) {
            super.onBackPressed();
        } else {
            // This goes through onClick with the hidden cancel view, so the dialog is dismissed
            // and onClickCancel runs.
            onClick(cancel);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Without a listener, a click only closes the dialog.
        if (onClickListener == null) {
            return;
        }
        if (v.getId() == R.id.confirm) {
            onClickListener.onClickConfirm();
        } else if (v.getId() == R.id.cancel) {
            onClickListener.onClickCancel();
        }
    }
}
