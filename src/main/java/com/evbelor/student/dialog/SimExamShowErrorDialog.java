/*
 * Shows a question's explanation, optional image, correct answer and the user's answer, then
 * closes itself after a ten-second countdown. findViews fills the views and starts
 * CountDownThread, which posts messages to the main-thread handler: what 100 updates the countdown
 * text and what 101 dismisses. The isRun flag is shared between that thread and the UI. The
 * confirm button and the dismiss listener clear it to end the loop, and the listener also drops
 * pending handler messages.
 */
package com.evbelor.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.util.GlideImageLoader;

public class SimExamShowErrorDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    QuestionVO bean;
    K1DatiResult datiResult;
    TextView confirm;
    TextView desc;
    ImageView ti_icon;
    TextView countDown;
    TextView right_answer, your_answer;
    /**
     * Seconds left, decremented only by CountDownThread after each value is posted, so the text
     * counts from 10 down to 1.
     */
    int COUNT = 10;
    boolean isRun = true;

    public SimExamShowErrorDialog(Context context, int theme, QuestionVO bean, K1DatiResult datiResult) {
        super(context, theme);
        this.mContext = context;
        this.bean = bean;
        this.datiResult = datiResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_simexam_showerror);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            // 196 px of horizontal decor padding narrows the full-width window, with no vertical
            // padding.
            window.getDecorView().setPadding(196, 0, 196, 0);
        }
        findViews();
    }

    private void findViews() {
        desc = (TextView) findViewById(R.id.desc);
        ti_icon = (ImageView) findViewById(R.id.ti_icon);
        right_answer = (TextView) findViewById(R.id.right_answer);
        your_answer = (TextView) findViewById(R.id.your_answer);
        confirm = (TextView) findViewById(R.id.confirm);
        countDown = (TextView) findViewById(R.id.countDown);

        confirm.setOnClickListener(this);
        // With no bean the texts keep their layout defaults, but the countdown still runs.
        // datiResult is only read in this branch, so it has to be non-null whenever bean is.
        if (bean != null) {
            desc.setText(bean.getExplain());

            if (bean.getImg() != null && !bean.getImg().equals("")) {
                GlideImageLoader.loadImageWithDefaultHolder(mContext, bean.getImg(), ti_icon);
            } else {
                // INVISIBLE rather than GONE keeps the image's space in the layout.
                ti_icon.setVisibility(View.INVISIBLE);
            }
            right_answer.setText(getAnswerStr(bean.getAnswer()));
            your_answer.setText(getAnswerStr(datiResult.answerStr));
        }
        //开始倒计时
        new CountDownThread().start();
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isRun = false;

                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * 每个字符的编码加16后拼接成显示用的答案
     */
    private String getAnswerStr(String answerStr) {
        String str = "";
        // A null input gives an empty string. For example, a character with code 49 becomes code
        // 65, so every character moves by 16 code points.
        if (answerStr == null) return str;
        for (int i = 0; i < answerStr.length(); i++) {
            int b = (answerStr.charAt(i) + 16);
            char c = (char) b;
            str += c;
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Clearing isRun here stops the thread loop even before the dismiss listener runs.
                isRun = false;
                dismiss();
                break;
        }
    }

    class CountDownThread extends Thread {
        @Override
        public void run() {
            // Each pass posts COUNT while it is positive and then sleeps one second. Once COUNT
            // reaches 0, it sends 101 on every later pass until isRun turns false. A 10 therefore
            // shows at once, and the first 101 goes out about ten seconds later.
            while (isRun) {
                if (COUNT > 0) {
                    Message message = new Message();
                    message.what = 100;
                    message.arg1 = COUNT;
                    handler.sendMessage(message);
                    COUNT--;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (COUNT == 0) {
                    handler.sendEmptyMessage(101);
                }
            }
        }
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                countDown.setText("页面将在" + msg.arg1 + "秒后自动关闭,返回主界面");

            } else if (msg.what == 101) {
                // Any exception from dismiss is caught and printed, so the callback always returns
                // true.
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    });
}
