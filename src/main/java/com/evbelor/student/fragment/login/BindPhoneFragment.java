/*
 * Registers the user's phone number in two steps: it asks the user service to send an SMS code,
 * then submits that code along with the WeChat profile held by the application and/or a branch id.
 * On success it closes the host activity with RESULT_OK. sendVerifyCode records sendVerifyTime
 * only after the server accepts the send. bindPhone rejects codes older than the 300-second window
 * measured from that time. A background thread drives the countdown by posting events, and
 * onReceiveEvent turns them into label changes on the main thread. Focus changes on the two input
 * fields recolor their dividers.
 */
package com.evbelor.student.fragment.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.evbelor.student.R;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.bean.WeixinUserInfo;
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
 * Clicks also arrive at onClick because this fragment is passed to setOnClickListener, so
 * BaseFragment must supply the click-listener type.
 */
public class BindPhoneFragment extends BaseFragment implements View.OnFocusChangeListener {

    EditText phone_number;
    View phone_divider;
    EditText verify_code;
    TextView send_verify_code;
    TextView count_verify_time;
    View divider;
    Button bind_btn;
    CheckBox agree;
    TextView userProtocal;
    TextView privacyProtocal;
    /**
     * Mirrors the agree checkbox. Both the send path and the bind path refuse to run while it is
     * false.
     */
    boolean isAgreeUserProtocal = false;

    /**
     * Length in seconds of both the resend countdown and the code validity window; times 1000 it
     * gives 300000 ms.
     */
    int MaxCount = 300;
    /**
     * Wall-clock millis of the last accepted send. It is 0 until then, so before any code is sent
     * the elapsed time in bindPhone is far above 300000 ms and binding is rejected as expired.
     */
    long sendVerifyTime = 0;

    //网点id，非空时随注册请求一并提交
    String message;

    public String getMessage() {
        return message;
    }

    /**
     * Set this before bindPhone runs: a non-empty value lets binding proceed without WeChat info
     * and is sent as netId.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_phone, container, false);
        phone_number = (EditText)view.findViewById(R.id.phone_number);
        phone_divider = view.findViewById(R.id.phone_divider);
        verify_code = (EditText)view.findViewById(R.id.verify_code);
        send_verify_code = (TextView) view.findViewById(R.id.send_verify_code);
        count_verify_time = (TextView) view.findViewById(R.id.count_verify_time);
        divider = view.findViewById(R.id.divider);
        bind_btn = (Button) view.findViewById(R.id.bind_btn);
        agree = (CheckBox)view.findViewById(R.id.agree);
        userProtocal = (TextView) view.findViewById(R.id.userProtocal);
        privacyProtocal = (TextView) view.findViewById(R.id.privacyProtocal);

        // The send and bind buttons and the two agreement links go to onClick, while both input
        // fields report focus to onFocusChange.
        send_verify_code.setOnClickListener(this);
        bind_btn.setOnClickListener(this);
        userProtocal.setOnClickListener(this);
        privacyProtocal.setOnClickListener(this);
        phone_number.setOnFocusChangeListener(this);
        verify_code.setOnFocusChangeListener(this);
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreeUserProtocal = isChecked;
            }
        });

        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the two input fields are handled: gaining focus puts the first color on that
        // field's divider and losing focus puts back the second.
        if (hasFocus){
            if (v.getId() == R.id.phone_number){
                phone_divider.setBackgroundColor(Color.parseColor("#5074F6"));
            }else if (v.getId() == R.id.verify_code){
                divider.setBackgroundColor(Color.parseColor("#5074F6"));
            }
        }else {
            if (v.getId() == R.id.phone_number){
                phone_divider.setBackgroundColor(Color.parseColor("#D9DEE6"));
            }else if (v.getId() == R.id.verify_code){
                divider.setBackgroundColor(Color.parseColor("#D9DEE6"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id without a case does nothing.
        switch (v.getId()){
            case R.id.send_verify_code:
                sendVerifyCode();
                break;
            case R.id.bind_btn:
                bindPhone();
                break;
            case R.id.wechat_login:
                EventBusUtils.post(EventCode.event_click_wechat_login);
                break;
            case R.id.userProtocal:
                onClickUserProtocal();
                break;
            case R.id.privacyProtocal:
                onClickPrivacyProtocal();
                break;
        }
    }
    /**
     * Checks agreement first, then the number, so an unchecked box is reported even when the
     * number is empty.
     */
    private void sendVerifyCode(){
        if (!isAgreeUserProtocal){
            ErrorHandler.showError("请先同意用户隐私协议");
            return;
        }
        String phone_number_value = phone_number.getText().toString().trim();
        // A leading +86 is removed, so "+8613800000000" is validated and sent as "13800000000".
        if (phone_number_value.startsWith("+86")) {
            phone_number_value = phone_number_value.replace("+86", "");
        }
        if (phone_number_value.equals("")) {
            ErrorHandler.showError("请先输入手机号");
            return;
        }
        if (!RegularUtil.isMobile(phone_number_value)) {
            ErrorHandler.showError("请输入正确的手机号");
            return;
        }
        // The number is stored in Config and persisted before the request, so it is kept even if
        // the send fails; MyPhoneLoginFragment reads it as a fallback.
        Config.userPhone = phone_number_value;
        Config.setConfig("userPhone", Config.userPhone);
        JSONObject jsonObjects = new JSONObject();
        jsonObjects.put("phoneNum", phone_number_value);
        jsonObjects.put("platform", "android");
        jsonObjects.put("questionBank", Config.questionBank);
        jsonObjects.put("source", "app");
        // carType carries the same value as questionBank.
        jsonObjects.put("carType",Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObjects.toJSONString());
        PostRequest<BaseResult<String>> postRequest = OkGo.<BaseResult<String>>post("https://api.example/scloud/userservice/app/stu/getCheckCode")
                .upRequestBody(body);
        postRequest.execute(new DialogJsonCallBack<BaseResult<String>>(getActivity()) {
            @Override
            public void onError(Response<BaseResult<String>> response) {
                super.onError(response);
                ErrorHandler.showError("验证码发送失败，请重试");
            }

            @Override
            public void onSuccess(Response<BaseResult<String>> response) {
                // A null body, a code other than 1, or a transport error shows a message and
                // leaves the send button in place; only code 1 starts the countdown.
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        ErrorHandler.showError("验证码发送成功");
                        handleSendVerifyCodeSuccess();
                    } else {
                        ErrorHandler.showError("验证码发送失败:"+response.body().getMessage());
                    }
                } else {
                    ErrorHandler.showError("验证码发送失败，返回内容为空");
                }
            }
        });
    }

    /**
     * Swaps the send button for a label reading 300 seconds and records the time that both the
     * countdown and the expiry check in bindPhone measure from.
     */
    private void handleSendVerifyCodeSuccess() {
        //将获取验证码的按钮替换为倒计时
        send_verify_code.setVisibility(View.GONE);
        count_verify_time.setVisibility(View.VISIBLE);
        count_verify_time.setText(MaxCount+"秒");
        sendVerifyTime = System.currentTimeMillis();
        // The worker only posts events and never touches views. Sleeping 200 ms per pass, it posts
        // about five update events per second for 300 seconds, then one end event.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (System.currentTimeMillis() - sendVerifyTime < MaxCount*1000){
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    EventBusUtils.post(EventCode.event_update_verify_count);
                }
                EventBusUtils.post(EventCode.event_end_verify_count);
            }
        }).start();
    }

    //提交验证码，注册并绑定手机号
    private void bindPhone(){
        // Checks run in a fixed order: number present, number valid, code present, code not
        // expired, agreement, identity source. The first failure shows its message and stops.
        String phone_number_value = phone_number.getText().toString().trim();
        if (phone_number_value.startsWith("+86")) {
            phone_number_value = phone_number_value.replace("+86", "");
        }
        String verify_code_value = verify_code.getText().toString().trim();
        if (phone_number_value.equals("")) {
            ErrorHandler.showError("请先输入手机号");
            return;
        }
        if (!RegularUtil.isMobile(phone_number_value)) {
            ErrorHandler.showError("请输入正确的手机号");
            return;
        }
        if (verify_code_value.equals("")){
            ErrorHandler.showError("请输入验证码");
            return;
        }
        // Uses the same window as the countdown: a code sent 301 seconds ago gives 301000 > 300000
        // and is rejected.
        if (System.currentTimeMillis() - sendVerifyTime > MaxCount*1000){
            ErrorHandler.showError("验证码已过期，请重新发送验证码");
            return;
        }
        if (!isAgreeUserProtocal){
            ErrorHandler.showError("请先同意用户隐私协议");
            return;
        }
        // At least one identity source is required, either the WeChat profile stored in the
        // application or a non-empty message; when both exist, both are sent.
        if (MyApplication.getMyApp().getWeixinUserInfo() == null && TextUtils.isEmpty(message)){
            ErrorHandler.showError("请先进行微信授权或者身份认证");
            return;
        }
        WeixinUserInfo weixinUserInfo = MyApplication.getMyApp().getWeixinUserInfo();
        JSONObject jsonObjects = new JSONObject();
        jsonObjects.put("checkCode", verify_code_value);
        jsonObjects.put("loginType", "code");
        jsonObjects.put("phoneNum", phone_number_value);
        jsonObjects.put("source", "app");
        // WeChat profile fields are added only when that profile exists.
        if (weixinUserInfo != null){
            jsonObjects.put("city",weixinUserInfo.getCity());
            jsonObjects.put("headImgUrl",weixinUserInfo.getHeadimgurl());
            jsonObjects.put("nickName",weixinUserInfo.getNickname());
            jsonObjects.put("openid",weixinUserInfo.getOpenid());
            jsonObjects.put("sex",weixinUserInfo.getSex());
            jsonObjects.put("unionid",weixinUserInfo.getUnionid());
        }
        jsonObjects.put("platform","android");
        jsonObjects.put("questionBank",Config.questionBank);
        jsonObjects.put("carType",Config.questionBank);
        if (!TextUtils.isEmpty(message)){
            jsonObjects.put("netId",message);//将网点id发送过去
        }
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObjects.toJSONString());
        PostRequest<BaseResult<UserBean>> postRequest = OkGo.<BaseResult<UserBean>>post("https://api.example/scloud/userservice/app/stu/user/register")
                .upRequestBody(body);

        postRequest.execute(new DialogJsonCallBack<BaseResult<UserBean>>(getActivity()) {
            @Override
            public void onError(Response<BaseResult<UserBean>> response) {
                super.onError(response);
                ErrorHandler.showError("绑定失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response<BaseResult<UserBean>> response) {
                // Success needs a body, a non-null result and code 1. Then the returned user
                // replaces the application's user and unread data is requested.
                if (response.body() != null) {
                    if (response.body().getResult() != null) {
                        if (response.body().getCode() == 1) {
                            UserBean userBean = response.body().getResult();
                            //将登录返回的用户信息保存
                            //返回成功
                            MyApplication.getMyApp().setUser(userBean);
                            MyApplication.getMyApp().getDataUnRead();
                            ErrorHandler.showError("绑定成功");
                            // If the fragment has been detached by the time the response arrives,
                            // getActivity() is null and no result is delivered.
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        } else {
                            ErrorHandler.showError("绑定失败:"+response.body().getMessage());
                        }
                    } else {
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
        int code = eventMessage.getCode();
        switch (code){
            case 1043:
                //刷新倒计时
                long timeInterval = (System.currentTimeMillis() - sendVerifyTime)/1000;
                long showTime = MaxCount - timeInterval;
                count_verify_time.setText(showTime+"秒");
                break;
            case 1045:
                //准许重新发送验证码
                send_verify_code.setVisibility(View.VISIBLE);
                count_verify_time.setVisibility(View.GONE);
                break;
        }
    }


}
