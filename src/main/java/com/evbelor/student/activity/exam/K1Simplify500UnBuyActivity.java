/*
 * Shows a VIP purchase page for one subject, with a dark title and status bar. Tapping open_vip
 * plays a shrink-and-restore animation. It then opens WebviewActivity on a payment page carrying
 * the URL-encoded user token; for a logged-out user it shows an error instead and, 600 ms later,
 * starts login with request code 1000. On return from login, onActivityResult forwards a VIP user
 * to K1VipActivity and closes this page. onPaySuccess marks the user as VIP, saves that and
 * forwards the same way.
 */
package com.evbelor.student.activity.exam;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.dialog.PayDialog;
import com.evbelor.student.dialog.ProtocalDialog;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.statusutil.StatusBarUtil;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.pay.PayResultListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @Description 未购买中间页
 */
@Deprecated
public class K1Simplify500UnBuyActivity extends BaseActivity implements PayResultListener {
    CommTitleFragment titleFragment = new CommTitleFragment();
    Button open_vip;
    int subject = 1;
    /**
     * Dismissed in onPaySuccess only when non-null.
     */
    PayDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // subject is read before the layout is set; it is used for the VIP check and is passed on
        // to K1VipActivity.
        if(getIntent()!=null){
            if(getIntent().hasExtra("subject")){
                subject = getIntent().getIntExtra("subject", 1);
            }
        }
        setContentView(R.layout.activity_simplify500_unbuy);

        //设置标题
        titleFragment.setTitle("VIP课程");
        titleFragment.setTitleBgColor(Color.parseColor("#ff15153C"));
        titleFragment.setTitleBackIcon(SkinManager.getInstance().getDrawable(R.drawable.back_icon_white_bg));
        titleFragment.setTitleTextColor(Color.parseColor("#ffffff"));
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction mTransaction = fragmentManager
                .beginTransaction();
        mTransaction.replace(R.id.statusHeight, titleFragment);
        mTransaction.commit();

        // Light status-bar icons over the same dark color used for the title background.
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        StatusBarUtil.setStatusBarColor(this, 0xFF15153C);

        open_vip = (Button) findViewById(R.id.open_vip);
        open_vip.setOnClickListener(this);
    }

    public void onClickUserAgreement(View v){
        new ProtocalDialog(this, R.style.dialog, "云驾通学员APP用户协议", ProtocalDialog.userProtocalURl).show();
    }

    public void onClickPrivacyAgreement(View v){
        new ProtocalDialog(this, R.style.dialog, "云驾通平台隐私政策", ProtocalDialog.privacyProtocalURL).show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.open_vip:
                // Scale goes 1.0 → 0.9 → 1.0 over 500 ms; the navigation below starts at once, not
                // after the animation ends.
                ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.9F, 1.0F).setDuration(500);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        open_vip.setScaleX((float) animation.getAnimatedValue());
                        open_vip.setScaleY((float) animation.getAnimatedValue());

                    }
                });
                animator.start();

                // A user id of -1 means logged out.
                if(MyApplication.getMyApp().getUser_2().getUserId() != -1){
                    Intent pay = new Intent(this, WebviewActivity.class);
                    pay.putExtra("title", "科一科四VIP");
                    try {
                        // The token is URL-encoded as UTF-8; if encoding throws, the intent is
                        // started without a url extra.
                        pay.putExtra("url", "https://learner.example/scloudweb/#/pay?token="+ URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(),"utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    startActivity(pay);
                }else {
                    ErrorHandler.showError("请先登录");
                    // what 100 is the handler's only case, and it opens login 600 ms after the
                    // message.
                    handler.sendEmptyMessageDelayed(100, 600);
                }
                break;
        }
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    Intent loginIntent = new Intent(K1Simplify500UnBuyActivity.this, WelcomeLoginActivity.class);
                    startActivityForResult(loginIntent, 1000);
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only when the user is now logged in and holds VIP for this subject; otherwise
        // this page stays open.
        if(requestCode == 1000){//是否是登录页面返回
            if(MyApplication.getMyApp().getUser_2().getUserId() != -1){
                if (MyApplication.getMyApp().getUser_2().isSubjectVip(subject)){
                    Intent intent = new Intent(this, K1VipActivity.class);
                    intent.putExtra("subject", subject);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    //================================以下是支付结果回调===========================================
    @Override
    public void onPaySuccess() {
        if(dialog != null){
            dialog.dismiss();
        }
        ErrorHandler.showError("支付成功");
        if(MyApplication.getMyApp().getUser_2().getUserId() != -1){
            // The VIP flag is set and saved only for a logged-in user, but the switch to
            // K1VipActivity happens in either case.
            MyApplication.getMyApp().getUser_2().setK14Vip(1);
            MyApplication.getMyApp().persistenceUser();
        }
        Intent intent = new Intent(this, K1VipActivity.class);
        intent.putExtra("subject", subject);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPayError() {
        ErrorHandler.showError("支付错误");

    }

    @Override
    public void onPayCancel() {
        ErrorHandler.showError("支付取消");
    }
}
