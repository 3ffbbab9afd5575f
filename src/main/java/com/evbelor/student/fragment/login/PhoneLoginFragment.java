/*
 * Runs the phone-number login screen: the user types a number, requests a verification code, then
 * sends the number and code to the user service to log in. sendVerifyCode and login both read the
 * checkbox state in isAgreeUserProtocal and check the number with RegularUtil before posting JSON
 * through OkGo. A successful code request stamps sendVerifyTime and starts a background thread
 * that posts EventBus ticks, which onReceiveEvent turns into an on-screen seconds countdown; login
 * refuses codes older than MaxCount seconds. A successful login stores the UserBean in
 * MyApplication and finishes the host activity with RESULT_OK.
 */
package com.evbelor.student.fragment.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.evbelor.student.R;
import com.evbelor.student.activity.login.OnClickNetIdCardCertificateListener;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.RegularUtil;

import okhttp3.RequestBody;

/**
 * Handles focus changes itself, and its onClick override receives every click registered below
 * with setOnClickListener(this).
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnFocusChangeListener {

    EditText phone_number;
    View phone_divider;
    EditText verify_code;
    TextView send_verify_code;
    TextView count_verify_time;
    View  divider;
    Button login_btn;
    CheckBox agree;
    TextView userProtocal;
    TextView privacyProtocal;
    TextView login_my;
    LinearLayout wechat_login;
    LinearLayout idCertificate;
    /**
     * Set by the host screen; while it is null, taps on idCertificate do nothing.
     */
    OnClickNetIdCardCertificateListener onClickNetIdCardCertificateListener;

    public void setOnClickNetIdCardCertificateListener(OnClickNetIdCardCertificateListener l){
        this.onClickNetIdCardCertificateListener = l;
    }

    /**
     * Mirrors the checkbox and starts false, so both sending a code and logging in are refused
     * until the user ticks it.
     */
    boolean isAgreeUserProtocal = false;  //是否同意用户协议

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Value used to prefill the number field; stays empty when no number was saved earlier.
     */
    private String  phoneNumber = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_phone_login, container, false);
        this.phone_number = (EditText) view.findViewById(R.id.phone_number);
        this.phone_divider = (View) view.findViewById(R.id.phone_divider);
        this.verify_code = (EditText) view.findViewById(R.id.verify_code);
        this.send_verify_code = (TextView) view.findViewById(R.id.send_verify_code);
        this.count_verify_time = (TextView) view.findViewById(R.id.count_verify_time);
        this.divider = (View) view.findViewById(R.id.divider);
        this.login_btn = (Button) view.findViewById(R.id.login_btn);
        this.agree = (CheckBox) view.findViewById(R.id.agree);
        this.userProtocal = (TextView) view.findViewById(R.id.userProtocal);
        this.privacyProtocal = (TextView) view.findViewById(R.id.privacyProtocal);
        this.login_my = (TextView) view.findViewById(R.id.login_my);
        this.wechat_login = (LinearLayout) view.findViewById(R.id.wechat_login);
        this.idCertificate = (LinearLayout) view.findViewById(R.id.idCertificate);

        send_verify_code.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        login_my.setOnClickListener(this);
        wechat_login.setOnClickListener(this);
        idCertificate.setOnClickListener(this);

        userProtocal.setOnClickListener(this);
        privacyProtocal.setOnClickListener(this);

        this.phone_number.setOnFocusChangeListener(this);
        this.verify_code.setOnFocusChangeListener(this);

        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isAgreeUserProtocal  = isChecked;
            }
        });

        // Config.userPhone is written by sendVerifyCode, so the number from the last code request
        // is prefilled the next time this view is built.
        String phone =  Config.userPhone;
        if(phone!=null && !phone.equals("")){
            phoneNumber = phone;
        }
        // replace removes every "+86" in the string, not only the leading one.
        if(phoneNumber.startsWith("+86")){
            phoneNumber = phoneNumber.replace("+86","");
        }
        // Only values of at least 11 characters are shown, cut to their first 11; for example
        // "+86" followed by 11 digits shows just those digits, and a 10-character value leaves the
        // field empty.
        if(phoneNumber!=null && !phoneNumber.equals("") && phoneNumber.length()>=11){
            String p = phoneNumber.substring(0, 11);
            phone_number.setText(p);
        }else{
            phone_number.setText("");
        }
        return view;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Highlights the divider under whichever of the two fields has focus and resets it on
        // blur; focus changes from other views are ignored.
        if(hasFocus){

            if(view.getId() == R.id.phone_number){
                phone_divider.setBackgroundColor(Color.parseColor("#5074F6"));
            }else if (view.getId() == R.id.verify_code){
                divider.setBackgroundColor(Color.parseColor("#5074F6"));
            }


        }else{

            if(view.getId() == R.id.phone_number){
                phone_divider.setBackgroundColor(Color.parseColor("#D9DEE6"));
            }else if (view.getId() == R.id.verify_code){
                divider.setBackgroundColor(Color.parseColor("#D9DEE6"));
            }

        }

    }

    @Override
    public void onClick(View view) {
        // The WeChat and login_my taps only post EventBus codes, so switching screens is left to
        // whoever receives those events.
        int id = view.getId();
        if(id == R.id.send_verify_code){
            sendVerifyCode();
        }else if (id == R.id.login_btn){
            login();
        }else if(id == R.id.wechat_login){
            EventBusUtils.post(EventCode.event_click_wechat_login);
        }else if(id == R.id.login_my){
            EventBusUtils.post(EventCode.event_click_myphone_login);
        }else if(id == R.id.userProtocal){
            onClickUserProtocal();
        }else if(id == R.id.privacyProtocal){
            onClickPrivacyProtocal();
        }else if(id == R.id.idCertificate){
            if(onClickNetIdCardCertificateListener!=null){
                onClickNetIdCardCertificateListener.onClickNetIdCertificate();
            }
        }

    }

    private  void sendVerifyCode(){

        String mobileNumber;
        // The agreement check comes before any number check, so an unticked box is reported even
        // when the number field is empty.
        if(!isAgreeUserProtocal){
            ErrorHandler.showError("请先同意用户隐私协议");
            return;
        }
        mobileNumber = phone_number.getText().toString().trim();
        if(mobileNumber.startsWith("+86")){
            mobileNumber = mobileNumber.replace("+86","");
        }

        if(mobileNumber.equals("")){
            ErrorHandler.showError("请先输入手机号");
            return;
        }

        if(!RegularUtil.isMobile(mobileNumber)){
            ErrorHandler.showError("请输入正确的手机号");
            return;
        }
        // The number is saved before the request goes out, so it is kept even if sending the code
        // fails.
        Config.userPhone = mobileNumber;
        Config.setConfig("userPhone", Config.userPhone);

                JSONObject params = new JSONObject();
                params.put("phoneNum",mobileNumber);
                params.put("platform", "android");
                params.put("questionBank", Config.questionBank);
                params.put("source", "app");
                // carType is sent with the same value as questionBank.
                params.put("carType", Config.questionBank);
                RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, params.toJSONString());
                String url = "https://app.example/scloud/userservice/app/stu/getCheckCode";
                OkGo.<BaseResult<String>>post(url).upRequestBody(body).execute(new DialogJsonCallBack<BaseResult<String>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResult<String>> response) {

                        if(response.body()!=null){
                            // Only a code of 1 counts as sent, and only then does the countdown
                            // start; any other code shows the server's message.
                            if(response.body().getCode()==1){
                                ErrorHandler.showError("验证码发送成功");
                                handleSendVerifyCodeSuccess();
                            }else{
                                ErrorHandler.showError("验证码发送失败:"+response.body().getMessage());
                            }
                        }else{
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

    /**
     * Stays 0 until the first successful code request; login measures code age from this value.
     */
    long sendVerifyTime = 0;
    /**
     * 300 seconds; multiplied by 1000 it gives 300000 ms, well within int range.
     */
    int MaxCount = 5*60; //五分钟倒计时

    private  void handleSendVerifyCodeSuccess(){

        // Hiding the send button behind the countdown label stops another code request until the
        // end event restores it.
        send_verify_code.setVisibility(View.GONE);
        count_verify_time.setVisibility(View.VISIBLE);
        count_verify_time.setText(MaxCount+"秒");
        // Each successful request resets the window, so a new code gets the full 300 seconds.
        sendVerifyTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every 200 ms the thread posts an update tick, about five per second, and once
                // the window has passed it posts the end event and exits; it never touches views
                // itself, which change only in onReceiveEvent.
                while (true){

                    if(System.currentTimeMillis()-sendVerifyTime<MaxCount*1000) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        EventBusUtils.post(EventCode.event_update_verify_count);
                    }else{
                        EventBusUtils.post(EventCode.event_end_verify_count);
                        return;
                    }
                }
            }
        }).start();

    }

    private void login() {

        // Checks run in a fixed order: number empty, number format, code empty, code age, then
        // agreement, and the first failure is the only message shown.
        String mobileNumber = phone_number.getText().toString().trim();
        if(mobileNumber.startsWith("+86")){
            mobileNumber = mobileNumber.replace("+86","");
        }
        String  verify = verify_code.getText().toString().trim();

        if(mobileNumber.equals("")){
            ErrorHandler.showError("请先输入手机号");
            return;
        }

        if(!RegularUtil.isMobile(mobileNumber)){
            ErrorHandler.showError("请输入正确的手机号");
            return;
        }
        if( verify.equals("")){
            ErrorHandler.showError("请输入验证码");
            return;
        }
        // Before any code has been sent sendVerifyTime is 0, so the elapsed time is huge and login
        // shows the expired message; at exactly 300000 ms the strict comparison still lets it
        // through.
        if(System.currentTimeMillis()-sendVerifyTime>MaxCount*1000){
            ErrorHandler.showError("验证码已过期，请重新发送验证码");
            return;
        }
        if(!isAgreeUserProtocal){
            ErrorHandler.showError("请先同意用户隐私协议");
            return;
        }
        JSONObject params = new JSONObject();
        params.put("checkCode", verify);
        params.put("loginType", "code");
        params.put("phoneNum", mobileNumber);
        params.put("source", "app");
        params.put("platform", "android");
        params.put("questionBank", Config.questionBank);
        params.put("carType", Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, params.toJSONString());
        String url = "https://app.example/scloud/userservice/app/stu/user/login";
        OkGo.<BaseResult<UserBean>>post(url).upRequestBody(body).execute(new DialogJsonCallBack<BaseResult<UserBean>>(getActivity()) {
            @Override
            public void onSuccess(Response<BaseResult<UserBean>> response) {

                // A body with a null result shows the server message; a non-null result with any
                // code other than 1 leaves the screen unchanged.
                if(response.body()!=null && response.body().getResult()!=null){

                    if(response.body().getCode()==1){
                        UserBean u = response.body().getResult();
                        //存储用户信息
                        MyApplication.getMyApp().setUser(u);
                        MyApplication.getMyApp().getDataUnRead();
                        ErrorHandler.showError("登录成功");

                        // The fragment may already be detached when the response arrives, in which
                        // case getActivity is null and the screen is not closed.
                        if(getActivity()!=null){
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }

                    }

                }else if(response.body()!=null){
                    ErrorHandler.showError("登录失败:"+response.body().getMessage());
                }

            }

            @Override
            public void onError(Response<BaseResult<UserBean>> response) {
                super.onError(response);
                ErrorHandler.showError("登录失败，请稍后重试");
            }
        });

    }



    @Override
    public void onReceiveEvent(EventMessage<?> message) {


        switch (message.getCode()){
            case EventCode.event_update_verify_count:
                 // Remaining seconds use integer division; for example 1700 ms elapsed gives 300 -
                 // 1 = 299 shown as "299秒".
                 long sec = MaxCount-(System.currentTimeMillis()-sendVerifyTime)/1000;
                count_verify_time.setText(sec+"秒");
                 break;
            case EventCode.event_end_verify_count:

                // Brings the send button back and hides the countdown so a new code can be
                // requested.
                send_verify_code.setVisibility(View.VISIBLE);
                count_verify_time.setVisibility(View.GONE);
                break;
        }


    }




}
