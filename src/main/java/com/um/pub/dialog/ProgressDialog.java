/*
 * Keeps one shared spinner-only dialog that closes itself with a timeout error after ten seconds.
 * showDialog reuses the current instance unless its owner Activity is finishing or destroyed, and
 * arms message 1 on each show. hideDialog dismisses the dialog only when the caller's type
 * matches, then cancels the timer and clears the instance.
 */
package com.um.pub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.um.pub.util.ErrorHandler;

public class ProgressDialog extends Dialog{

	private static ProgressDialog dialog;
	public static final int DEVICE_REG = 1;
	public static final int DEVICE_CANCEL = 2;
	public static final int DEVICE_VERIFY = 3;
	public int type = 0;

	public ProgressDialog(Context context) {
		super(context);
		// The transparent window background leaves only the ProgressBar visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProgressBar progressBar = new ProgressBar(getContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addContentView(progressBar, params);
	}

	public static void showDialog(Context context, int type) {
		if (dialog != null && dialog.getOwnerActivity() != null
				&& (dialog.getOwnerActivity().isFinishing() || dialog.getOwnerActivity().isDestroyed())) {
			dialog.handler.removeMessages(1);
			dialog = null;
		}
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			// type is set only when the dialog is created, so a reused dialog keeps its first
			// type, and hideDialog with another type leaves it open.
			dialog.type = type;
		}
		if (!dialog.isShowing()) {
			dialog.show();
			dialog.handler.sendEmptyMessageDelayed(1, 10*1000);
		}
	}

	public static void hideDialog(int type) {
		if (dialog != null && dialog.isShowing() && dialog.type == type) {
			dialog.dismiss();
			dialog.handler.removeMessages(1);
			dialog = null;
		}
	}

	/**
	 * Bound to the constructing thread's Looper. Message 1 is the timeout that showDialog posts.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1){
				hideDialog(type);
				ErrorHandler.showError("请求超时");
			}
		}
	};

	@Override
	public void onBackPressed() {
		hideDialog(type);
	}
}
