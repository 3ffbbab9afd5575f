/*
 * Shows a centred, title-less progress dialog whose title and message text can be set before or
 * after it is created. The setters store the strings and update the views only if findViews has
 * already bound them. findViews applies any strings stored earlier when the dialog is created.
 */
package com.evbelor.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbelor.student.R;

public class MyProgressDialog extends Dialog {
    TextView title;
    TextView message;
    String titleStr;
    String messageStr;

    public MyProgressDialog(Context context) {
        super(context);
    }

    public MyProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MyProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_progress);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT; //设置宽度
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
            // 128 px of horizontal decor padding on each side narrows the full-width window into a
            // centred box.
            window.getDecorView().setPadding(128, 0, 128, 0);
        }
        findViews();
    }

    private void findViews() {
        title = findViewById(R.id.title);
        message = findViewById(R.id.message);

        // A null or empty title hides the title view; a null or empty message leaves the layout's
        // own text.
        if (titleStr != null && !titleStr.equals("")) {
            title.setVisibility(View.VISIBLE);
            title.setText(titleStr);
        } else {
            title.setVisibility(View.GONE);
        }
        if (messageStr != null && !messageStr.equals("")) {
            message.setText(messageStr);
        }
    }

    /**
     * A null or empty message is stored but leaves the text currently on screen.
     */
    public void setMessage(String message) {
        this.messageStr = message;
        if (this.message != null) {
            if (message != null && !message.equals("")){
                this.message.setText(messageStr);
            }
        }
    }

    /**
     * With a String argument this overload is chosen over Dialog.setTitle(CharSequence), so it
     * drives the custom title view. A null or empty title hides that view.
     */
    public void setTitle(String title) {
        this.titleStr = title;
        if (this.titleStr != null && !this.titleStr.equals("")) {
            if (this.title!=null){
                this.title.setVisibility(View.VISIBLE);
                this.title.setText(this.titleStr);
            }
        } else {
            if (this.title!=null) {
                this.title.setVisibility(View.GONE);
            }
        }
    }
}
