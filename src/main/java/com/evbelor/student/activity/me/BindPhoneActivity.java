/*
 * Lets a signed-in user link a new mobile number to the account: a code is requested for the typed
 * number, a countdown runs, and then the number and code are posted to the binding endpoint. The
 * send and bind paths share sendVerifyTime. The send path sets it only after the server accepts
 * the request, and the bind path uses it to reject codes older than MaxCount seconds. A background
 * thread posts update and end events through EventBusUtils, and onReceiveEvent turns them into
 * label changes, so the thread itself never touches views. A successful binding replaces the
 * application user with the returned UserBean and closes the screen.
 */
package com.evbelor.student.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.RegularUtil;

import okhttp3.RequestBody;

public class BindPhoneActivity extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * Placed into the statusHeight container in onCreate; title clicks are routed back to this
     * activity as the listener.
     */
    CommTitleFragment commTitleFragment = new CommTitleFragment();

    EditText phone_number;
    EditText verify_code;
    TextView send_verify_code;
    TextView count_verify_time;
    Button bind_btn;
    View phone_divider;
    View divider;
    CheckBox agree;
    TextView userProtocal, privacyProtocal;

    /**
     * Mirrors the agree check box through its listener; bindPhone stops while this is false, but
     * sending a code does not check it.
     */
    boolean isAgreeUserProtocal = false;

    /**
     * Lifetime of a sent code in seconds; it drives the countdown label, the thread's stopping
     * point (MaxCount*1000 ms, 300000 for 300) and the expiry check in bindPhone.
     */
    int MaxCount = 300;
    /**
     * Wall-clock millis of the last successful code send; it stays zero until then, which makes
     * bindPhone report the code as expired when none was sent.
     */
    long sendVerifyTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_bind_phone);
        commTitleFragment.setTitle("换绑手机号");
        commTitleFragment.setOnTitleClickListener(this);
        // fragmentManager is inherited from BaseActivity.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.statusHeight, commTitleFragment);
        ft.commit();
        // Views are looked up only after setContentView, because findViewById searches the
        // inflated layout.
        findView();
    }

    private void findView(){
        phone_number = findViewById(R.id.phone_number);
        phone_divider = findViewById(R.id.phone_divider);
        verify_code = findViewById(R.id.verify_code);
        send_verify_code = findViewById(R.id.send_verify_code);
        count_verify_time = findViewById(R.id.count_verify_time);
        divider = findViewById(R.id.divider);
        bind_btn = findViewById(R.id.bind_btn);
        agree = findViewById(R.id.agree);
        userProtocal = findViewById(R.id.userProtocal);
        privacyProtocal = findViewById(R.id.privacyProtocal);

        // The activity itself is the click listener; onClick dispatches on the view id.
        send_verify_code.setOnClickListener(this);
        bind_btn.setOnClickListener(this);
        userProtocal.setOnClickListener(this);
        privacyProtocal.setOnClickListener(this);

        // Focus changes recolor the divider under whichever of these two fields gained or lost
        // focus.
        phone_number.setOnFocusChangeListener(this);
        verify_code.setOnFocusChangeListener(this);

        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isAgreeUserProtocal = b;
            }
        });
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Each field has its own divider: phone_number maps to phone_divider and verify_code to
        // divider. Gaining focus sets one color, and losing it sets the other.
        if (hasFocus){
            if (view.getId() == R.id.phone_number){
                phone_divider.setBackgroundColor(Color.parseColor("#5074F6"));
            }else if (view.getId() == R.id.verify_code){
                divider.setBackgroundColor(Color.parseColor("#5074F6"));
            }
        }else {
            if (view.getId() == R.id.phone_number){
                phone_divider.setBackgroundColor(Color.parseColor("#D9DEE6"));
            }else if (view.getId() == R.id.verify_code){
                divider.setBackgroundColor(Color.parseColor("#D9DEE6"));
            }
        }
    }

    @Override
    public void onClick(View view){
        int id = view.getId();
        if(id == R.id.send_verify_code) {
            sendVerifyCode();
        } else if(id == R.id.bind_btn) {
            bindPhone();
        } else if(id == R.id.wechat_login) {
            EventBusUtils.post(EventCode.event_click_wechat_login);
        } else if(id == R.id.userProtocal) {
            onClickUserProtocal();
        } else if(id == R.id.privacyProtocal) {
            onClickPrivacyProtocal();
        }
    }

    private void sendVerifyCode(){
        // A leading +86 prefix is stripped before validation; replace removes every occurrence, so
        // "+86" followed by digits leaves only the digits.
        String phoneNum = phone_number.getText().toString().trim();
        if (phoneNum.startsWith("+86")){
            phoneNum = phoneNum.replace("+86","");
        }
        // Checks run in order, so an empty field gets the input prompt before the
        // RegularUtil.isMobile format test is reached.
        if (phoneNum.equals("")){
            ErrorHandler.showError("请先输入手机号");
            return;
        }
        if (!RegularUtil.isMobile(phoneNum)){
            ErrorHandler.showError("请输入正确的手机号");
            return;
        }
        // The number is stored in Config and persisted before the request is sent, so it is saved
        // even if sending fails.
        Config.userPhone = phoneNum;
        Config.setConfig("userPhone",Config.userPhone);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phoneNum",phoneNum);
        // Config.questionBank is sent under both its own key and carType.
        jsonObject.put("platform","android");
        jsonObject.put("questionBank",Config.questionBank);
        jsonObject.put("source","app");
        jsonObject.put("carType",Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
        // DialogJsonCallBack is built with this activity; a result code of 1 is treated as
        // success.
        OkGo.<BaseResult<String>>post("https://app.example/scloud/userservice/app/stu/getCheckCode")
                .upRequestBody(body).execute(new DialogJsonCallBack<BaseResult<String>>(this) {
            @Override
            public void onSuccess(Response<BaseResult<String>> response) {
                if(response.body() != null) {
                    if(response.body().getCode() == 1) {
                        ErrorHandler.showError("验证码发送成功");
                        // The countdown starts only after the server confirms; a failed or empty
                        // response leaves the send button visible.
                        handleSendVerifyCodeSuccess();
                    } else {
                        ErrorHandler.showError("验证码发送失败:"+response.body().getMessage());
                    }
                } else {
                    ErrorHandler.showError("验证码发送失败，返回内容为空");
                }
            }

            @Override
            public void onError(Response<BaseResult<String>> response) {
                super.onError(response);
                ErrorHandler.showError("验证码发送失败，请重试");
            }
        });
    }

    private void handleSendVerifyCodeSuccess(){
        // Swaps the send button for the countdown label at the full MaxCount, so no new send can
        // be clicked until the end event restores the button.
        send_verify_code.setVisibility(View.GONE);
        count_verify_time.setVisibility(View.VISIBLE);
        count_verify_time.setText(MaxCount+"秒");
        // Reset on each successful send; any countdown thread still running reads this field, so
        // it also runs on to the new deadline.
        sendVerifyTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sleeps 200 ms and posts an update event on each pass. Once MaxCount seconds have
                // passed since sendVerifyTime, it leaves the loop and posts one end event. An
                // interrupt is only logged, and the loop keeps going.
                while (true){
                    if(System.currentTimeMillis() - sendVerifyTime < MaxCount*1000) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        EventBusUtils.post(EventCode.event_update_verify_count);
                    }else {
                        break;
                    }
                }
                EventBusUtils.post(EventCode.event_end_verify_count);
            }
        }).start();
    }

    private void bindPhone(){
        // Repeats the prefix stripping and number checks of sendVerifyCode, then checks the code,
        // its age, the agreement box and the openid, stopping at the first failure with a message.
        String phoneNum = phone_number.getText().toString().trim();
        if (phoneNum.startsWith("+86")){
            phoneNum = phoneNum.replace("+86","");
        }
        String code = verify_code.getText().toString().trim();
        if (phoneNum.equals("")){
            ErrorHandler.showError("请先输入手机号");
            return;
        }
        if (!RegularUtil.isMobile(phoneNum)){
            ErrorHandler.showError("请输入正确的手机号");
            return;
        }
        if (code.equals("")){
            ErrorHandler.showError("请输入验证码");
            return;
        }
        // Measured from the last successful send; while sendVerifyTime is still 0 the difference
        // is the whole epoch time, so binding without a send is rejected as expired.
        if (System.currentTimeMillis() - sendVerifyTime > MaxCount * 1000){
            ErrorHandler.showError("验证码已过期，请重新发送验证码");
            return;
        }
        if (!isAgreeUserProtocal){
            ErrorHandler.showError("请先同意用户隐私协议");
            return;
        }
        // getUser_2 must already hold a non-null openid; without it no request is sent and the
        // user is asked to authorize first.
        if (MyApplication.getMyApp().getUser_2().getOpenid() == null){
            ErrorHandler.showError("请先进行微信授权");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // Sent as 1 here, while BindWeChatActivity posts 0 to the same endpoint.
        jsonObject.put("bingType",1);
        jsonObject.put("checkCode",code);
        jsonObject.put("phoneNum",phoneNum);
        jsonObject.put("openid", MyApplication.getMyApp().getUser_2().getOpenid());
        jsonObject.put("loginType","code");
        jsonObject.put("source","app");
        jsonObject.put("platform","android");
        jsonObject.put("questionBank",Config.questionBank);
        jsonObject.put("carType",Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
        // The current user's token goes in the token header; the typed number, the code and the
        // existing openid go in the body.
        OkGo.<BaseResult<UserBean>>post("https://app.example/scloud/userservice/app/stu/user/binding")
                .upRequestBody(body).headers("token",MyApplication.getMyApp().getUser_2().getToken())
                .execute(new DialogJsonCallBack<BaseResult<UserBean>>(this) {
            @Override
            public void onError(Response<BaseResult<UserBean>> response) {
                super.onError(response);
                ErrorHandler.showError("绑定失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response<BaseResult<UserBean>> response) {
                if(response.body() != null){
                    // Success needs a non-null body, a non-null result and code 1; a null result
                    // reports the server message whatever the code is.
                    if(response.body().getResult() != null) {
                        if(response.body().getCode() == 1) {
                            UserBean userBean = response.body().getResult();
                            // The returned UserBean replaces the application's user before the
                            // activity finishes.
                            MyApplication.getMyApp().setUser(userBean);
                            ErrorHandler.showError("绑定成功");
                            finish();
                        } else {
                            ErrorHandler.showError("绑定失败:"+response.body().getMessage());
                        }
                    }else {
                        ErrorHandler.showError("绑定失败:"+response.body().getMessage());
                    }
                } else {
                    ErrorHandler.showError("绑定失败，返回内容为空");
                }
            }
        });
    }

    @Override
    public void onReceiveEvent(EventMessage<?> eventMessage) {
        switch (eventMessage.getCode()){
            case EventCode.event_update_verify_count:
                // Seconds left are MaxCount minus whole elapsed seconds. For example, 2500 ms
                // after sending gives 300 - 2 = 298, so several 200 ms ticks show the same value.
                long count = MaxCount - (System.currentTimeMillis() - sendVerifyTime)/1000;
                count_verify_time.setText(count+"秒");
                break;
            case EventCode.event_end_verify_count:
                // Brings back the send button so a new code can be requested.
                send_verify_code.setVisibility(View.VISIBLE);
                count_verify_time.setVisibility(View.GONE);
                break;
        }
    }
}
