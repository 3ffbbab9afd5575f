/*
 * Shows the device's phone number in masked form and registers the user's WeChat profile together
 * with that number. The read-phone-state permission is requested through a helper, which must be
 * handed in with setPermissionUtil before the view is created. Once the permission is granted, the
 * number is read from the device, and if that fails it is taken from Config.userPhone. Binding
 * sends the profile and number to the register endpoint only after the agreement checkbox is
 * ticked, and on success it stores the user and finishes the host activity with RESULT_OK. The
 * other buttons post events or open the protocol pages.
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
import com.evbelor.student.R;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.bean.WeixinUserInfo;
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

/**
 * 不再使用
 */
@Deprecated
public class BindMyPhoneFragment extends BaseFragment {
    TextView phone_number, bind_other, userProtocal, privacyProtocal;
    Button bind_btn;
    CheckBox agree;
    /**
     * Mirrors the agreement checkbox; bindPhone refuses to send anything while it is false.
     */
    boolean isAgreeUserProtocal = false;
    /**
     * Starts as an empty string rather than null, so the string calls below work before any number
     * is found; empty means no number and blocks binding.
     */
    private String phoneNumber = "";
    /**
     * Used directly by readPhoneNumber and onRequestPermissionsResult, so it has to be set before
     * onCreateView runs.
     */
    XPermissionUtil permissionUtil = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bind_my_phone, container, false);

        phone_number = view.findViewById(R.id.phone_number);
        bind_btn = view.findViewById(R.id.bind_btn);
        bind_other = view.findViewById(R.id.bind_other);
        agree = view.findViewById(R.id.agree);
        userProtocal = view.findViewById(R.id.userProtocal);
        privacyProtocal = view.findViewById(R.id.privacyProtocal);

        // Clicks on these views all go through onClick, which dispatches by view id.
        userProtocal.setOnClickListener(this);
        privacyProtocal.setOnClickListener(this);

        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreeUserProtocal = isChecked;
            }
        });


        bind_btn.setOnClickListener(this);
        bind_other.setOnClickListener(this);

        readPhoneNumber();
        return view;
    }

    public void setPermissionUtil(XPermissionUtil permissionUtil) {
        this.permissionUtil = permissionUtil;
    }

    /**
     * Does nothing when the fragment has no activity. The number is read only after the helper
     * reports the permission as granted; onFail is empty, so the label keeps its layout text.
     */
    private void readPhoneNumber() {
        Context context = getActivity();
        if (context != null) {
            permissionUtil.readPhoneState(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {

                    String number = PhoneUtils.getPhoneNumber(context);
                    if (number != null && !number.equals("")) {
                        phoneNumber = number;
                    }

                    // Strips the country prefix, so "+8613812345678" becomes "13812345678".
                    if (phoneNumber.startsWith("+86")) {
                        phoneNumber = phoneNumber.replace("+86", "");
                    }

                    // Masks digits 4 to 7: "13812345678" becomes "138" + "****" + "5678", because
                    // substring(7) starts at the eighth character.
                    if (phoneNumber != null && !phoneNumber.equals("") && phoneNumber.length() >= 11) {
                        String s = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
                        phone_number.setText(s);
                    } else {
                        // The length check runs before the prefix is stripped, so "+8613812345678"
                        // (14 characters) passes and is then cut down to 11 digits.
                        if (Config.userPhone != null && !Config.userPhone.equals("") && Config.userPhone.length() >= 11) {
                            phoneNumber = Config.userPhone;
                            if (phoneNumber.startsWith("+86")) {
                                phoneNumber = phoneNumber.replace("+86", "");
                            }
                            String s = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
                            phone_number.setText(s);
                        } else {
                            //未找到
                            ErrorHandler.showError("未自动识别到当前手机号，请选择其他手机号绑定");
                            // phoneNumber is left as it was here, so with no number read it stays
                            // empty and bindPhone reports the error.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to the helper together with the activity.
        permissionUtil.onRequestPermissionsResult(getActivity(), requestCode, grantResults);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The bind_other and phone_login ids only post events, so the host listening for them
        // decides what happens next.
        if (i == R.id.bind_btn) {
            bindPhone();
        } else if (i == R.id.bind_other) {
            EventBusUtils.post(EventCode.event_click_bind_other_phone);
        } else if (i == R.id.phone_login) {
            EventBusUtils.post(EventCode.event_click_myphone_login);
        } else if (i == R.id.userProtocal) {
            onClickUserProtocal();
        } else if (i == R.id.privacyProtocal) {
            onClickPrivacyProtocal();
        }
    }


    /**
     * Checks happen in this order: empty number, prefix strip, agreement; only then is the request
     * built from the WeChat profile stored in the application.
     */
    private void bindPhone() {
        if (phoneNumber == null || phoneNumber.equals("")) {
            ErrorHandler.showError("手机号码不正确，请尝试其他手机注册");
        } else {

            if (phoneNumber.startsWith("+86")) {
                phoneNumber = phoneNumber.replace("+86", "");
            }

            if (!isAgreeUserProtocal) {
                ErrorHandler.showError("请先同意用户隐私协议");
                return;
            }
            WeixinUserInfo userInfo = MyApplication.getMyApp().getWeixinUserInfo();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("city", userInfo.getCity());
            jsonObject.put("headImgUrl", userInfo.getHeadimgurl());
            jsonObject.put("loginType", "local");
            jsonObject.put("nickName", userInfo.getNickname());
            jsonObject.put("openid", userInfo.getOpenid());
            jsonObject.put("phoneNum", phoneNumber);
            jsonObject.put("sex", userInfo.getSex());
            jsonObject.put("source", "app");
            jsonObject.put("unionid", userInfo.getUnionid());
            jsonObject.put("platform", "android");
            jsonObject.put("questionBank", Config.questionBank);
            jsonObject.put("carType", Config.questionBank);

            RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
            // No token header is sent here, unlike the banner request; the user is identified by
            // openid and unionid in the body.
            OkGo.<BaseResult<UserBean>>post("https://app.example/scloud/userservice/app/stu/user/register")
                    .upRequestBody(body)
                    .execute(new DialogJsonCallBack<BaseResult<UserBean>>(getActivity()) {
                        @Override
                        public void onError(Response<BaseResult<UserBean>> response) {
                            super.onError(response);
                            ErrorHandler.showError("绑定失败，请稍后重试");
                        }

                        @Override
                        public void onSuccess(Response<BaseResult<UserBean>> response) {
                            // Success needs both a result and code 1; any other code shows the
                            // server message, and a missing body shows a fixed text.
                            if (response.body() != null && response.body().getResult() != null) {
                                if (response.body().getCode() == 1) {
                                    UserBean userBean = response.body().getResult();
                                    // The user is stored before getDataUnRead is called.
                                    MyApplication.getMyApp().setUser(userBean);

                                    MyApplication.getMyApp().getDataUnRead();
                                    ErrorHandler.showError("绑定成功");
                                    // The response can arrive after the fragment is detached, so
                                    // the activity is checked before its result is set and it is
                                    // finished.
                                    if (getActivity() != null) {
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    }
                                } else {
                                    ErrorHandler.showError("绑定失败:"+response.body().getMessage());
                                }
                            } else if (response.body() != null) {
                                ErrorHandler.showError("绑定失败:"+response.body().getMessage());
                            } else {
                                ErrorHandler.showError("绑定失败，返回内容为空");
                            }
                        }
                    });

        }
    }

}
