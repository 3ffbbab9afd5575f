/*
 * String-result version of the progress-dialog callback: the constructor builds a non-cancellable
 * dialog, onStart shows it, and onFinish or onError dismisses it, while StringCallback delivers
 * the body as text.
 */
package com.evbelor.student.okgo;

import android.content.Context;
import android.view.Window;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evbelor.student.R;
import com.evbelor.student.dialog.MyProgressDialog;

public abstract class DialogStringCallBack extends StringCallback {

	/**
	 * Set to null once dismissed, so reusing the instance for a second request shows no dialog.
	 */
	MyProgressDialog dialog;

	public DialogStringCallBack(Context context) {
		initDialog(context);
	}

	private void initDialog(Context context) {
		if (dialog == null) {
			dialog = new MyProgressDialog(context, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("加载中...");
		}
	}

	public void onStart(Request<String, ? extends Request> request) {
		super.onStart(request);
		if (dialog!=null && !dialog.isShowing()){
			dialog.show();
		}
	}

	public void onFinish(){
		super.onFinish();
		if (dialog!=null && dialog.isShowing()){
			dialog.dismiss();
			this.dialog = null;
		}
	}

	/**
	 * 请求错误或网路错误都会调用这个回调方法。
	 */
	public void onError(Response<String> response){
		super.onError(response);
		// Clearing the dialog here makes the later onFinish skip its own dismiss.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}

}
