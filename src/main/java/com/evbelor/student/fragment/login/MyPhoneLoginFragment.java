/*
 * Offers one-tap login with the device's own phone number. Once phone-state permission is granted,
 * it reads the number, shows it masked and, on tap, posts it with loginType local and the current
 * user's token. When the server returns a user with code 1, it stores that user and finishes the
 * host activity with RESULT_OK. If the device yields no usable number, it falls back to the number
 * saved in Config by the code-sending flow. phoneNumber carries the value from the permission
 * callback to login. The remaining buttons only post events or open the agreement pages.
 */
package com.evbelor.student.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.evbelor.student.R;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.PhoneUtils;
import com.evbelor.student.util.XPermissionUtil;

import okhttp3.RequestBody;

@Deprecated
public class MyPhoneLoginFragment extends BaseFragment {
    TextView phone_number;
    Button login_btn;
    TextView login_other;
    CheckBox agree;
    TextView userProtocal;
    TextView privacyProtocal;
    TextView wechat_login;
    /**
     * Mirrors the agree checkbox; login refuses to run while it is false.
     */
    boolean isAgreeUserProtocal = false;
    XPermissionUtil permissionUtil;
    /**
     * Starts empty and stays empty if permission is refused or no number is found, which makes
     * login report a bad number.
     */
    private String phoneNumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_phone_login, container, false);
        phone_number = (TextView)view.findViewById(R.id.phone_number);
        login_btn = (Button)view.findViewById(R.id.login_btn);
        login_other = (TextView) view.findViewById(R.id.login_other);
        agree = (CheckBox)view.findViewById(R.id.agree);
        userProtocal = (TextView)view.findViewById(R.id.userProtocal);
        privacyProtocal = (TextView)view.findViewById(R.id.privacyProtocal);
        wechat_login = (TextView)view.findViewById(R.id.wechat_login);
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreeUserProtocal = isChecked;
            }
        });
        login_btn.setOnClickListener(this);
        login_other.setOnClickListener(this);
        wechat_login.setOnClickListener(this);
        userProtocal.setOnClickListener(this);
        privacyProtocal.setOnClickListener(this);
        // Reading starts as soon as the view exists, so permissionUtil must already be set.
        readPhoneNumber();
        return view;
    }

    /**
     * Call this before onCreateView: readPhoneNumber dereferences permissionUtil without a null
     * check.
     */
    public void setPermissionUtil(XPermissionUtil permissionUtil){
        this.permissionUtil = permissionUtil;
    }

    private void readPhoneNumber(){
        Context context = getActivity();
        // Without an attached activity nothing is read and phoneNumber stays empty.
        if (context != null){
            permissionUtil.readPhoneState(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {
                    // Only a non-empty device number replaces the current value.
                    String phoneNumberLocal = PhoneUtils.getPhoneNumber(context);
                    if (phoneNumberLocal != null && !phoneNumberLocal.equals("")){
                        phoneNumber = phoneNumberLocal;
                    }
                    if (phoneNumber.startsWith("+86")) {
                        phoneNumber = phoneNumber.replace("+86","");
                    }
                    // Masks the middle four digits: "13800001234" shows as "138****1234". The
                    // 11-character minimum guarantees substring(7) exists.
                    if (phoneNumber != null && !phoneNumber.equals("") && phoneNumber.length()>=11){
                        String showPhoneNumber = phoneNumber.substring(0,3)+"****"+phoneNumber.substring(7);
                        phone_number.setText(showPhoneNumber);
                    }else {
                        //本机号码无效时，使用本地保存的手机号
                        if (Config.userPhone!=null && !Config.userPhone.equals("") && Config.userPhone.length()>=11){
                            phoneNumber = Config.userPhone;
                            if (phoneNumber.startsWith("+86")) {
                                phoneNumber = phoneNumber.replace("+86","");
                            }
                            String showPhoneNumber = phoneNumber.substring(0,3)+"****"+phoneNumber.substring(7);
                            phone_number.setText(showPhoneNumber);
                        }else {
                            // phoneNumber keeps whatever shorter or empty value it already held.
                            phone_number.setText("号码未识别");
                        }
                    }
                }
                @Override
                public void onFail() {

                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        // Most cases post an event for the host to act on; only login_btn and the two agreement
        // links are handled here.
        switch (v.getId()){
            case R.id.login_btn:
                login();
                break;
            case R.id.login_other:
                //切换到其他登录方式
                EventBusUtils.post(EventCode.event_click_phone_login);
                break;
            case R.id.wechat_login:
                //申请微信登录
                EventBusUtils.post(EventCode.event_click_wechat_login);
                break;
            case R.id.userProtocal:
                //显示用户协议
                onClickUserProtocal();
                break;
            case R.id.privacyProtocal:
                //显示隐私协议
                onClickPrivacyProtocal();
                break;
        }
    }
    /**
     * The number is checked before agreement, so an empty number is reported even when the box is
     * unchecked.
     */
    private void login(){
        if (phoneNumber == null || phoneNumber.equals("")){
            ErrorHandler.showError("手机号码不正确，请尝试其他手机注册");
            return;
        }
        if (phoneNumber.startsWith("+86")) {
            phoneNumber = phoneNumber.replace("+86","");
        }
        if (!isAgreeUserProtocal){
            ErrorHandler.showError("请先同意用户隐私协议");
            return;
        }
        JSONObject jsonObjects = new JSONObject();
        jsonObjects.put("loginType", "local");
        jsonObjects.put("phoneNum", phoneNumber);
        jsonObjects.put("source", "app");
        jsonObjects.put("platform", "android");
        jsonObjects.put("questionBank", Config.questionBank);
        jsonObjects.put("carType",Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObjects.toJSONString());
        PostRequest<BaseResult<UserBean>> postRequest = OkGo.<BaseResult<UserBean>>post("https://api.example/scloud/userservice/app/stu/user/login")
                .upRequestBody(body)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken());
        postRequest.execute(new DialogJsonCallBack<BaseResult<UserBean>>(getActivity()) {
            @Override
            public void onError(Response<BaseResult<UserBean>> response) {
                super.onError(response);
                ErrorHandler.showError("登录失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response<BaseResult<UserBean>> response) {
                // Success needs a body, a non-null result and code 1. Then the returned user
                // replaces the application's user, unread data is requested, and the activity
                // finishes if still attached.
                if (response.body() != null) {
                    if (response.body().getResult() != null) {
                        if (response.body().getCode() == 1) {
                            UserBean userBean = response.body().getResult();
                            //将登录返回的用户信息保存
                            //返回成功
                            MyApplication.getMyApp().setUser(userBean);
                            MyApplication.getMyApp().getDataUnRead();
                            ErrorHandler.showError("登录成功");
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                            // Returning here keeps a successful login from falling through to the
                            // failure message below.
                            return;
                        }
                    }
                }
                // A missing body, a missing result or a code other than 1 all end here with the
                // same text as a transport error.
                ErrorHandler.showError("登录失败，请稍后重试");
            }
        });
    }

}
