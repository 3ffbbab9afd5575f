/*
 * Base for dialogs that receive EventMessage posts through EventBusUtils while they are visible.
 * It registers in onCreate and again in onStart, and unregisters in onStop, so a stopped dialog
 * gets no messages until it is started again. Subclasses override the two subscriber methods to
 * handle plain or sticky messages on the main thread.
 */
package com.evbelor.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked first because onStart follows onCreate and repeats the same registration.
        if (!EventBusUtils.isRegister(this)) {
            EventBusUtils.register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBusUtils.isRegister(this)) {
            EventBusUtils.register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBusUtils.isRegister(this)) {
            EventBusUtils.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage<?> msg) {

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveStickyEvent(EventMessage<?> msg) {

    }
}
