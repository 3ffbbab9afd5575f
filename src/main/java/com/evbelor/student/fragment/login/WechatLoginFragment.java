/*
 * Runs the WeChat login screen: once the agreement box is ticked, tapping the panel sends a WeChat
 * OAuth request through the app's wxAPI, and the result returns as an event_wx_login EventBus
 * message. From there three requests run in sequence, each started from the previous one's success
 * callback: getAccessToken swaps the authorization code for an access token and openid,
 * getUserInfo fetches and stores the WeChat profile, and wetchatLogin posts that profile to the
 * user service. One progress dialog is shown when the chain starts and dismissed at its exit
 * points. The final reply either finishes the activity with RESULT_OK or opens BindPhoneActivity.
 */
package com.evbelor.student.fragment.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.evbelor.student.R;
import com.evbelor.student.activity.login.BindPhoneActivity;
import com.evbelor.student.activity.login.OnClickNetIdCardCertificateListener;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.bean.WeiXinData;
import com.evbelor.student.bean.WeixinUserInfo;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;

import okhttp3.RequestBody;

public class WechatLoginFragment extends BaseFragment {
    RelativeLayout wechat_login_panel;
    CheckBox agree;
    TextView userProtocal;
    TextView privacyProtocal;
    LinearLayout phone_login;
    LinearLayout idCertificate;
    boolean isAgreeUserProtocal = false;  //是否同意用户协议
    OnClickNetIdCardCertificateListener onClickNetIdCardCertificateListener;

    public void setOnClickNetIdCardCertificateListener(OnClickNetIdCardCertificateListener l){
        this.onClickNetIdCardCertificateListener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wechat_login, container, false);
        this.wechat_login_panel = (RelativeLayout) view.findViewById(R.id.wechat_login_panel);
        this.userProtocal = (TextView) view.findViewById(R.id.userProtocal);
        this.privacyProtocal = (TextView) view.findViewById(R.id.privacyProtocal);
        this.phone_login = (LinearLayout) view.findViewById(R.id.phone_login);
        this.idCertificate = (LinearLayout) view.findViewById(R.id.idCertificate);

        wechat_login_panel.setClickable(false);
        wechat_login_panel.setOnClickListener(this);
        userProtocal.setOnClickListener(this);
        privacyProtocal.setOnClickListener(this);
        phone_login.setOnClickListener(this);
        idCertificate.setOnClickListener(this);

        this.agree = (CheckBox) view.findViewById(R.id.agree);
        // The background swap is only a visual cue; the real gate on WeChat login is the flag
        // check in onClick.
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                isAgreeUserProtocal = isChecked;

                if(isAgreeUserProtocal){
                    wechat_login_panel.setBackgroundResource(R.drawable.round_cornor_blue_bg);
                }else {

                    wechat_login_panel.setBackgroundResource(R.drawable.round_conor_gray);
                }
            }
        });

        return view;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.wechat_login_panel){
            // Taps on the panel are refused with a message until the agreement box is ticked.
            if(!isAgreeUserProtocal){
                ErrorHandler.showError("请先同意用户隐私协议");
                return;
            }
            wechatLogin();
        }else if(id == R.id.userProtocal){
            onClickUserProtocal();
        }else if(id == R.id.privacyProtocal){
            onClickPrivacyProtocal();
        }else if(id == R.id.phone_login){
            // Posts an event so the receiver can switch to phone login; this fragment does not
            // switch screens itself.
            EventBusUtils.post(EventCode.event_click_phone_login);
        }else if(id == R.id.idCertificate){
            if(onClickNetIdCardCertificateListener!=null){
                onClickNetIdCardCertificateListener.onClickNetIdCertificate();
            }
        }
    }

    // IWXAPI 是第三方app和微信通信的openApi接口
    public void wechatLogin() {
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        // The userinfo scope asks for the profile data that getUserInfo later fetches.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // Nothing comes back here; the authorization result arrives later as an event_wx_login
        // message handled in onReceiveEvent.
        MyApplication.getMyApp().wxAPI.sendReq(req);
    }


    @Override
    public void onReceiveEvent(EventMessage<?> message) {


        // Only an error code of 0 continues the chain; any other code ends it without a message.
        if(message.getCode() == EventCode.event_wx_login){
            WeiXinData data = (WeiXinData)message.getData();
            if(data.getErrCode()==0){
            //授权成功
                getAccessToken(data.getCode());
            }
        }
    }

    /**
     * Created on first use and reused afterwards, so repeated logins show the same dialog.
     */
    ProgressDialog progressDialog = null;

    private void createProgressDialog() {

        // Any exception while building or showing the dialog is printed and swallowed so the login
        // chain still runs.
        try {
            if (progressDialog == null) {

                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("提示");
                progressDialog.setMessage("正在登录中......");
                //是否能取消
                progressDialog.setCancelable(false);
                //点击对话框外
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setIcon(R.mipmap.wechat_login_icon);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog() {

        try {

            if (progressDialog != null && progressDialog.isShowing()) {

                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAccessToken(String code){

        // The dialog stays up across all three requests until an error or the final login reply
        // dismisses it.
        createProgressDialog();

        // The authorization code from the WeChat callback is appended as a query parameter.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+
                code+"&grant_type=authorization_code";
        OkGo.<String>get(url).execute(new StringCallback() {


            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissProgressDialog();

                System.out.println("getAccessToken:onError");
            }

            @Override
            public void onSuccess(Response<String> response) {
                System.out.println("getAccessToken:onSuccess");
                try {
                    JSONObject jsonObject = JSONObject.parseObject(response.body());
                    String accessToken = jsonObject.getString("access_token");
                    String openId = jsonObject.getString("openid");
                    // If either field is missing, the chain stops here with the dialog dismissed
                    // and an error shown.
                    if (accessToken == null || openId == null) {
                        dismissProgressDialog();
                        ErrorHandler.showError("登录失败，请稍后重试");
                        return;
                    }
                    getUserInfo(accessToken, openId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });

    }



    private void getUserInfo(String accessToken, String openId){


        // Uses the token and openid from the previous step; the reply is expected to be the JSON
        // profile parsed below.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token="+accessToken+"&openid="+openId;
        OkGo.<String>get(url).execute(new StringCallback() {

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissProgressDialog();
                System.out.println("getUserInfo:onError");
            }
            @Override
            public void onSuccess(Response<String> response) {
                // The raw profile JSON is stored in Config and, below, in the "userInfo"
                // preferences under "responseInfo", before and apart from parsing it.
                Config.userInfo = response.body();
                Config.setConfig("userInfo", Config.userInfo);
                WeixinUserInfo user = JSONObject.parseObject(response.body(),new TypeReference<WeixinUserInfo>(){});
                //保存微信授权用户信息
                MyApplication.getMyApp().setWeixinUserInfo(user);

                // When the fragment is detached getContext is null, so the preferences write is
                // skipped but the login request still goes out.
                if(getContext()!=null){
                    SharedPreferences.Editor editor = getContext().getSharedPreferences("userInfo",Context.MODE_PRIVATE).edit();//获取编辑器
                    editor.putString("responseInfo",response.body());
                    editor.apply();//存入数据
                }
                wetchatLogin(user);
            }
        });

    }

    private void wetchatLogin(WeixinUserInfo info) {


        JSONObject params = new JSONObject();
        // Copies WeChat profile fields to the server's key names, for example headimgurl goes out
        // as headImgUrl.
        params.put("city", info.getCity());
        params.put("headImgUrl", info.getHeadimgurl());
        params.put("nickName", info.getNickname());
        params.put("openid", info.getOpenid());
        params.put("sex", info.getSex());
        params.put("source", "app");
        params.put("unionid", info.getUnionid());
        params.put("platform", "android");
        params.put("questionBank", Config.questionBank);
        params.put("carType", Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, params.toJSONString());
        String url = "https://app.example/scloud/userservice/app/stu/user/login/openid";
        // Uses a JsonCallBack without a dialog, since this fragment's own progress dialog already
        // covers the chain.
        OkGo.<BaseResult<UserBean>>post(url).upRequestBody(body).execute(new JsonCallBack<BaseResult<UserBean>>() {
            @Override
            public void onSuccess(Response<BaseResult<UserBean>> response) {

                // The dialog is dismissed first so it closes whatever the server answered.
                dismissProgressDialog();
                if(response.body()!=null && response.body().getResult()!=null){



                    if(response.body().getCode() == 1){  //登录成功
                        UserBean u = response.body().getResult();
                        //存储用户信息
                        MyApplication.getMyApp().setUser(u);
                        MyApplication.getMyApp().getDataUnRead();
                        ErrorHandler.showError("登录成功");

                        if(getActivity()!=null){
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }

                    }else if(response.body().getCode() == 10 || response.body().getCode()==11){ //跳转到绑定手机号界面
                        if(getActivity()!=null){
                            Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }

                }else{
                    // A missing body or a missing result also goes to the bind-phone screen rather
                    // than showing an error.
                    if(getActivity()!=null){
                        Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }

            }

            @Override
            public void onError(Response<BaseResult<UserBean>> response) {
                super.onError(response);
                // The dialog is dismissed before the message so the error is not hidden behind it.
                dismissProgressDialog();

                ErrorHandler.showError("登录失败，请稍后重试");
            }
        });

    }

}
