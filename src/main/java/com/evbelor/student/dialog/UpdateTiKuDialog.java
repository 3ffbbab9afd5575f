package com.evbelor.student.dialog;

import android.content.Context;

/**
 * Tells that the question bank is already the newest; only a confirm button.
 */
public class UpdateTiKuDialog extends MyAlertDialog {

    public UpdateTiKuDialog(Context context, int themeResId) {
        super(context, themeResId, "题库升级", "当前题库已是最新版本");
        setConfirmStr("确定");
        setShowCancel(false);
    }
}
