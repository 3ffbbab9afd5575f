/*
 * Same progress-dialog JSON callback for OkGo requests, with a message shown while an order is
 * being generated. The constructor builds the dialog, onStart shows it, and onFinish or onError
 * dismisses it. convertResponse parses the body into T with fastjson, using the Type or Class
 * given to the constructor, or else the subclass's type argument.
 */
package com.evbelor.student.okgo;

import android.content.Context;
import android.view.Window;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evbelor.student.R;
import com.evbelor.student.dialog.MyProgressDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public abstract class PayDialogJsonCallBack<T> extends AbsCallback<T> {

	/**
	 * Nulled after dismissal, so each instance shows its dialog for one request only.
	 */
	MyProgressDialog dialog;
	Type type;
	Class<T> cls;

	public PayDialogJsonCallBack(Context context) {
		initDialog(context);
	}

	public PayDialogJsonCallBack(Context context, Type type) {
		this.type = type;
		initDialog(context);
	}

	public PayDialogJsonCallBack(Context context, Class<T> cls) {
		this.cls = cls;
		initDialog(context);
	}

	private void initDialog(Context context) {
		if (dialog == null) {
			dialog = new MyProgressDialog(context, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Cannot be closed by an outside touch, so it stays up until the request finishes or
			// fails.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在生成订单信息,请稍候...");
		}
	}

	@Override
	public void onStart(Request<T, ? extends Request> request) {
		super.onStart(request);
		if (dialog!=null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
			this.dialog = null;
		}
	}

	/**
	 * 请求错误或网路错误都会调用这个回调方法。
	 */
	public void onError(Response<T> response) {
		super.onError(response);
		// When the dialog is dismissed and cleared here, onFinish later sees null and does
		// nothing.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public T convertResponse(okhttp3.Response response) throws Throwable {
		if (type == null && cls == null) {
			// Works only for a subclass declared with a concrete type argument, such as new
			// PayDialogJsonCallBack<Order>(ctx){}; otherwise the cast to ParameterizedType fails.
			Type genType = getClass().getGenericSuperclass(); // 获取范型类型；
			if (genType != null) {
				type = ((ParameterizedType) genType).getActualTypeArguments()[0];
			}
		}
		ResponseBody body = response.body();
		if (body == null)
			return null; // 一般不存在。。。
		T data = null;
		// The constructors set no more than one of type and cls, so the body is read and parsed
		// once.
		if (type != null) // type或者cls 不是null，才进行转换
			data = JSONObject.parseObject(body.string(), type);
		if (cls != null)
			data = JSONObject.parseObject(body.string(), cls);
		return data;
	}

}
