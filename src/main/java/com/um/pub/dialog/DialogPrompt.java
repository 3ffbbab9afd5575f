/*
 * Shows a centered one-button message dialog tied to a live Activity and reports the button press
 * back to callers. The static show methods build a new instance, store it in the shared static
 * field dialog, and show it only when the context is an Activity that is neither finishing nor
 * destroyed. close() cancels whatever that field holds. A button press sends a Message whose what
 * is the caller's marker to the given Handler, calls the optional listener with which=0, then
 * cancels, which calls the listener again with which=1.
 */
package com.um.pub.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.um.pub.R;
import com.um.pub.util.MyTime;

public class DialogPrompt extends Dialog implements View.OnClickListener {
	View txtClose = null;
	TextView promptshowtxt = null;
	Button  lastClick = null;
	String msgstr;
	Context context = null;
	Handler handler = null;
	DialogInterface.OnClickListener onClickListener = null;
	int marker;
	/**
	 * Most recently created instance. The non-Force show methods overwrite it without cancelling
	 * the previous one, while the Force methods cancel a showing one first.
	 */
	public static DialogPrompt dialog;


	public String getMsgstr() {
		return msgstr;
	}

	public void setMsgstr(String msgstr) {
		this.msgstr = msgstr;
	}

	public DialogPrompt(final Context context) {
		super(context);
		this.context = context;
	}

	public DialogPrompt(final Context context, final int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public DialogPrompt(final Context context, final int theme, final Handler handler, final String msg, final int marker) {
		super(context, theme);
		this.context = context;
		this.msgstr = msg;
		this.handler = handler;
		this.marker = marker;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt);
		initView();

	}

	private void initView() {
		txtClose = findViewById(R.id.prompt_yes);
		promptshowtxt = 	(TextView)findViewById(R.id.promptshowtxt);
		// msgstr must be set before the first show, because onCreate copies it into the view only
		// once.
		promptshowtxt.setText(msgstr);
		txtClose.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.prompt_yes) {
			// A fresh Message is built for each press. marker is 0 when the dialog was built by a
			// constructor that does not take it.
			final Message message = new Message();
			message.what = marker;
			if (handler != null) {
				handler.sendMessage(message);
			}
			if (onClickListener != null){
				onClickListener.onClick(null, 0);
			}
			cancel();
		}

	}

	public static void showDialogPrompt(final Context context, final Handler handler, final String msg, final int marker) {
		dialog = new DialogPrompt(context, R.style.dialog, handler, msg, marker);
		// A freshly built instance is not showing yet, so this check comes down to whether context
		// is a live Activity.
		if (!dialog.isShowing() && dialog.isValidContext()){
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.show();
		}
		
	}

	public static void showDialogPrompt(final Context context, final Handler handler, final String msg, final int marker, final boolean isCanceledOnTouchOutside) {
		dialog = new DialogPrompt(context, R.style.dialog, handler, msg, marker);
		if (!dialog.isShowing() && dialog.isValidContext()){
			dialog.setCanceledOnTouchOutside(false);
			// The flag is passed to setCancelable, which governs back-key cancelling. Outside
			// touches stay disabled either way.
			dialog.setCancelable(isCanceledOnTouchOutside);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.show();
		}
	}
	
	public static void showDialogText(final Context context, final String msg) {
		dialog = new DialogPrompt(context, R.style.dialog);
		dialog.setMsgstr(msg);
		if (!dialog.isShowing() && dialog.isValidContext()){
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.show();
		}
		
	}
	public static void showDialogText(final Context context, final String msg, DialogInterface.OnClickListener onClickListener) {
		dialog = new DialogPrompt(context, R.style.dialog);
		dialog.onClickListener = onClickListener;
		dialog.setMsgstr(msg);
		if (!dialog.isShowing() && dialog.isValidContext()){
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.show();
		}
	}

	public static void showDialogTextForce(final Context context, final String msg) {
		// Any exception from cancelling or showing is caught and dropped without logging.
		try{
			// Non-Activity or dying contexts return before the old dialog is touched, so the old
			// one stays up.
			if (!isValidContext(context)){
				return;
			}
			if (dialog != null && dialog.isShowing()){
				dialog.cancel();
			}
			dialog = new DialogPrompt(context, R.style.dialog);
			dialog.setMsgstr(msg);
			if (dialog.isValidContext()){
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.show();
			}
		}catch (Exception e){

		}
	}

	public static void showDialogTextForce(final Context context, final String msg, DialogInterface.OnClickListener onClickListener) {
		if (!isValidContext(context)){
			return;
		}
		try{
			if (dialog != null && dialog.isShowing()){
				dialog.cancel();
			}
			dialog = new DialogPrompt(context, R.style.dialog);
			dialog.onClickListener = onClickListener;
			dialog.setMsgstr(msg);
			if (dialog.isValidContext()){
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.show();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Time of the last show or cancel, taken from MyTime.
	 */
	volatile long lastShowDialogMS = 0;
	/**
	 * Guards cancel() so the listener's which=1 callback fires at most once per show.
	 */
	volatile boolean	showing = false;


	@Override
	public void show() {
		showing = true;
		lastShowDialogMS = MyTime.currentTimeMS();
		super.show();
	}

	public static void close(){
		// Cancels only the most recent instance, and only while its context is still a live
		// Activity.
		if (dialog != null && dialog.isValidContext()){
			dialog.cancel();
		}
	}

	/**
	 * The first cancel after show, including a back-key cancel, reaches the listener with which=1.
	 */
	@Override
	public void cancel() {
		final boolean wasShowing = showing;
		showing = false;
		lastShowDialogMS = MyTime.currentTimeMS();
		super.cancel();

		if (wasShowing && onClickListener != null){
			onClickListener.onClick(null, 1);
		}
	}

	private boolean isValidContext(){
		try{
			boolean res;
			// The cast throws for a non-Activity context, and the catch turns that into false.
			res = !((Activity)context).isDestroyed() && !((Activity)context).isFinishing();
			return res;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Checks instanceof first, so non-Activity contexts return false without an exception.
	 */
	public static boolean isValidContext(Context context){
		try{
			if (context instanceof Activity){
				boolean res;
				res = !((Activity)context).isDestroyed() && !((Activity)context).isFinishing();
				return res;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
