/*
 * Shows a first-launch privacy consent dialog whose body text turns each "<<…>>" section into a
 * colored link. onCreate sizes the window, then findViews builds the styled text and wires both
 * buttons. Start and end markers are paired by their position in the string, and the n-th link
 * opens a ProtocalDialog chosen by that index. Either button dismisses the dialog, stores the
 * choice in Config under "isFirstPrivacy" and reports it through OnFirstPrivacyResultListener, but
 * only when a listener has been set.
 */
package com.evbelor.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evbelor.student.R;
import com.evbelor.student.config.Config;
import com.evbelor.student.util.StringUtils;

import java.util.List;

public class FirstBootPravicyDialog extends Dialog implements View.OnClickListener {
    Button cancel;
    TextView title;
    TextView content;
    Button confirm;
    Context mContext;

    /**
     * Must be set before the user taps a button; if it is null, the choice is neither saved nor
     * reported.
     */
    OnFirstPrivacyResultListener onFirstPrivacyResultListener;

    public void setOnFirstPrivacyResultListener(OnFirstPrivacyResultListener onFirstPrivacyResultListener) {
        this.onFirstPrivacyResultListener = onFirstPrivacyResultListener;
    }

    public FirstBootPravicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this has to
        // run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.first_boot_privacy);
        Window win = this.getWindow();
        if (win != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            win.setAttributes(lp);
            // Zero decor padding lets the layout itself fill the wrapped, centered window with no
            // default inset.
            win.getDecorView().setPadding(0, 0, 0, 0);
        }
        findViews();

    }

    private void findViews() {
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        cancel = findViewById(R.id.cancel);
        confirm = findViewById(R.id.confirm);
        // Without LinkMovementMethod the TextView never passes taps to the ClickableSpans.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // The alpha byte is zero, so the highlight is fully transparent and a tapped link shows no
        // background flash.
        int highLightColor = 0x000000;
        content.setHighlightColor(highLightColor);
        String contentStr = mContext.getString(R.string.first_privacy);
        // Links are the parts between "<<" and ">>"; the n-th link opens the n-th protocol
        List<Integer> allIndexOfStartProtocal = StringUtils.checkAllIndexFirst(contentStr, "<<");
        List<Integer> allIndexOfEndProtocal = StringUtils.checkAllIndexLast(contentStr, ">>");
        SpannableString spannableString = new SpannableString(contentStr);
        int i = 0;
        // Stops at the shorter list, so an unmatched "<<" or ">>" is ignored. For example, "<<A>>
        // and <<B>>" yields two pairs, with indices 0 and 1.
        while (i < allIndexOfStartProtocal.size() && i < allIndexOfEndProtocal.size()) {
            try {

                int indexOne = allIndexOfStartProtocal.get(i);
                // Span ends are exclusive, so the +1 makes the span cover the character at the
                // returned end index.
                int indexTwo = allIndexOfEndProtocal.get(i) + 1;
                // Skips a pair whose bounds fall outside the string instead of letting setSpan
                // throw.
                if (indexOne < 0 || indexTwo < 1 || indexTwo > contentStr.length()) {
                    i++;
                    continue;
                }
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#479AF7")), indexOne, indexTwo, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Passing i means the order of the links in the string decides which document each
                // link opens.
                spannableString.setSpan(new MyClickableSpan(i), indexOne, indexTwo, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
                content.setText(contentStr);
            }
            i++;
        }
        content.setText(spannableString);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            dismiss();
            if (onFirstPrivacyResultListener != null) {
                // On cancel the flag is stored before the listener runs, while on confirm the
                // listener runs first and sees the old value.
                Config.isFirstPrivacy = false;
                Config.setConfig("isFirstPrivacy", Config.isFirstPrivacy);
                onFirstPrivacyResultListener.onPrivacyResult(false);
            }
        } else if (v.getId() == R.id.confirm) {
            dismiss();
            if (onFirstPrivacyResultListener != null) {
                onFirstPrivacyResultListener.onPrivacyResult(true);
                Config.isFirstPrivacy = true;
                Config.setConfig("isFirstPrivacy", Config.isFirstPrivacy);
            }
        }
    }

    class MyClickableSpan extends ClickableSpan {
        int position;

        public MyClickableSpan(int position) {
            this.position = position;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Indices above 1 get a link style but do nothing when tapped.
            if (position == 0) {
                new ProtocalDialog(mContext, R.style.dialog, "示例驾校学员APP用户协议", ProtocalDialog.userProtocalURl).show();
            } else if (position == 1) {
                new ProtocalDialog(mContext, R.style.dialog, "示例驾校平台隐私政策", ProtocalDialog.privacyProtocalURL).show();
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//去掉下划线
        }
    }

    public interface OnFirstPrivacyResultListener {
        void onPrivacyResult(boolean result);
    }
}
