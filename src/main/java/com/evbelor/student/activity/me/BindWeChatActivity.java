/*
 * Shows whether the account already has a linked WeChat identity and, if it does not, links one
 * through WeChat OAuth. Clicking bind, once the agreement box is checked, sends a SendAuth request
 * through the application's wxAPI. The result arrives later as an event_wx_login message. Its code
 * is exchanged for an access token and openid, then for the user profile, and finally posted with
 * the account's phone number to the binding endpoint. A progress dialog opened at the token
 * exchange stays up across these chained requests and is dismissed on the failure paths and on the
 * final response. On success the returned UserBean replaces the application user and the screen
 * closes.
 */
package com.evbelor.student.activity.me;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.bean.WeiXinData;
import com.evbelor.student.bean.WeixinUserInfo;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

public class BindWeChatActivity extends BaseActivity {

    CommTitleFragment commTitleFragment = new CommTitleFragment();
    Button bind_btn;
    TextView bind_wechat_name, userProtocal, privacyProtocal;
    TextView wechat_bind_title;
    CheckBox agree;

    /**
     * Follows the agree check box; onClick will not start authorization while it is false.
     */
    boolean isAgreeUserProtocal = false;

    /**
     * Created lazily and then reused, so repeated authorization attempts show the same dialog
     * instance.
     */
    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_bind_wechat);
        commTitleFragment.setTitle("绑定微信");
        commTitleFragment.setOnTitleClickListener(this);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.statusHeight, commTitleFragment);
        ft.commit();
        findView();
        bindListener();
    }

    private void findView(){
        wechat_bind_title = findViewById(R.id.wechat_bind_title);
        bind_wechat_name = findViewById(R.id.bind_wechat_name);
        bind_btn = findViewById(R.id.bind_btn);
        agree = findViewById(R.id.agree);
        userProtocal = findViewById(R.id.userProtocal);
        privacyProtocal = findViewById(R.id.privacyProtocal);

        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isAgreeUserProtocal = b;
            }
        });

        // An openid that is present and fails isPhoneNumber counts as an existing link, which
        // hides the button and agreement area; otherwise the screen offers binding.
        String openid = MyApplication.getMyApp().getUser_2().getOpenid();
        if (openid != null && !isPhoneNumber(openid)){
            wechat_bind_title.setText("已绑定微信账号");
            bind_wechat_name.setVisibility(View.VISIBLE);
            bind_wechat_name.setText(MyApplication.getMyApp().getUser_2().getNickname());
            bind_btn.setText("更换微信账号");
            // 隐藏更换微信号按钮
            bind_btn.setEnabled(false);
            bind_btn.setVisibility(View.GONE);
            findViewById(R.id.agreePanel).setVisibility(View.GONE); //隐藏用户协议区
        }else {
            wechat_bind_title.setText("未绑定微信账号");
            bind_wechat_name.setVisibility(View.INVISIBLE);
            bind_btn.setText("绑定微信账号");
            bind_btn.setEnabled(true);
        }
    }

    private boolean isPhoneNumber(String openid){
        // The pattern matches exactly eleven digits starting with 1, and any string shorter than
        // 20 characters also returns true. So an 11-digit value starting with 1 is treated as a
        // phone number, while a 28-character id that does not match returns false.
        String regex="^1[0123456789]\\d{9}$";
        Pattern pattern=Pattern.compile(regex);
        Matcher m=pattern.matcher(openid);
        return m.matches() || openid.length() < 20;
    }

    private void bindListener(){
        // Only these three views are registered here; the check box uses its own listener set in
        // findView.
        bind_btn.setOnClickListener(this);
        userProtocal.setOnClickListener(this);
        privacyProtocal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        // BaseActivity's handling runs first for every click, before the id checks below.
        super.onClick(view);
        if(view.getId() == R.id.bind_btn) {
            if (!isAgreeUserProtocal){
                ErrorHandler.showError("请先同意用户隐私协议");
                return;
            }
            wechatLogin();
        } else if(view.getId() == R.id.userProtocal) {
            onClickUserProtocal();
        } else if(view.getId() == R.id.privacyProtocal) {
            onClickPrivacyProtocal();
        }
    }

    public void wechatLogin(){
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the scope the later userinfo call relies on; state is a fixed value,
        // and this class never compares the response against it.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // Returns at once; the authorization result comes back as an event handled in
        // onReceiveEvent.
        MyApplication.getMyApp().wxAPI.sendReq(req);
    }

    @Override
    public void onReceiveEvent(EventMessage<?> eventMessage) {
        if(eventMessage.getCode() == EventCode.event_wx_login) {
            // The event data is cast to WeiXinData; only ERR_OK continues, and any other result is
            // dropped without a message.
            WeiXinData weiXinData = (WeiXinData) eventMessage.getData();
            if(weiXinData.getErrCode() == BaseResp.ErrCode.ERR_OK) {
                getAccessToken(weiXinData.getCode());
            }
        }
    }

    private void createProgressDialog() {
        // Exceptions from building or showing the dialog are logged, not thrown, so the token
        // request that follows still runs.
        try {
            if(progressDialog == null){
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("提示");
                progressDialog.setMessage("正在授权中......");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setIcon(R.mipmap.wechat_login_icon);
            }
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog() {
        try {
            // Does nothing when the dialog was never created or is already hidden.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getAccessToken(String code) {
        // The dialog opens here and closes only on a later failure or on the binding response.
        createProgressDialog();
        // Builds the token URL by string concatenation, appending the code as received.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?";
        url += "appid=YOUR_WECHAT_APP_ID";
        url += "&secret=YOUR_WECHAT_APP_SECRET";
        url += "&code=" + code;
        url += "&grant_type=authorization_code";
        OkGo.<String>get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        System.out.println("getAccessToken:onSuccess");
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(response.body());
                            String access_token = jsonObject.getString("access_token");
                            String openid = jsonObject.getString("openid");
                            // A missing token or openid ends the chain with an error message; a
                            // body that fails to parse closes the dialog and is only logged.
                            if (access_token == null || openid == null) {
                                dismissProgressDialog();
                                ErrorHandler.showError("绑定失败，请稍后重试");
                                return;
                            }
                            getUserInfo(access_token,openid);
                        } catch (JSONException e) {
                            dismissProgressDialog();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Closes the dialog but shows the user no message.
                        dismissProgressDialog();
                        System.out.println("getAccessToken:onError");
                    }
                });
    }

    private void getUserInfo(String access_token, String openid) {
        String url = "https://api.weixin.qq.com/sns/userinfo?";
        url += "access_token=" + access_token;
        url += "&openid=" + openid;

        OkGo.<String>get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The raw profile JSON is kept in Config, persisted through
                        // Config.setConfig, and also written under responseInfo in the userInfo
                        // shared preferences.
                        Config.userInfo = response.body();
                        Config.setConfig("userInfo", Config.userInfo);

                        // Parsed into WeixinUserInfo and stored on the application before the
                        // binding call.
                        WeixinUserInfo weixinUserInfo = JSONObject.parseObject(response.body(), new TypeReference<WeixinUserInfo>(){});
                        MyApplication.getMyApp().setWeixinUserInfo(weixinUserInfo);
                        SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        // 存入数据
                        SharedPreferences.Editor editor = userInfo.edit();
                        editor.putString("responseInfo", response.body());
                        editor.apply();

                        // The access token from the exchange is passed on here and is sent under
                        // the code key.
                        wetchatLogin(weixinUserInfo, access_token);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dismissProgressDialog();
                        System.out.println("getUserInfo:onError");
                    }
                });
    }

    private void wetchatLogin(WeixinUserInfo weixinUserInfo,String code){
        JSONObject jsonObject = new JSONObject();
        // Sent as 0 here, while the phone binding screen sends 1; the account's current phone
        // number is sent along with the profile fields.
        jsonObject.put("bingType",0);
        jsonObject.put("city",weixinUserInfo.getCity());
        jsonObject.put("headImgUrl",weixinUserInfo.getHeadimgurl());
        jsonObject.put("nickName",weixinUserInfo.getNickname());
        jsonObject.put("openid",weixinUserInfo.getOpenid());
        jsonObject.put("unionid",weixinUserInfo.getUnionid());
        jsonObject.put("sex",weixinUserInfo.getSex());
        jsonObject.put("phoneNum",MyApplication.getMyApp().getUser_2().getPhoneNum());
        jsonObject.put("code",code);
        jsonObject.put("source","app");
        jsonObject.put("platform","android");
        jsonObject.put("questionBank",Config.questionBank);
        jsonObject.put("carType",Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
        // Same endpoint and token header as phone binding; this uses JsonCallBack without an
        // activity, and the dialog opened in getAccessToken stays up until a result.
        OkGo.<BaseResult<UserBean>>post("https://app.example/scloud/userservice/app/stu/user/binding")
                .upRequestBody(body).headers("token",MyApplication.getMyApp().getUser_2().getToken())
                .execute(new JsonCallBack<BaseResult<UserBean>>() {
                    @Override
                    public void onSuccess(Response<BaseResult<UserBean>> response) {
                        // Dismissed before any checks, so every outcome of the final response
                        // closes the dialog.
                        dismissProgressDialog();
                        if(response.body() != null){
                            // Success needs a non-null result and code 1; a null result reports
                            // the server message whatever the code is.
                            if(response.body().getResult() != null) {
                                if(response.body().getCode() == 1) {
                                    UserBean userBean = response.body().getResult();
                                    MyApplication.getMyApp().setUser(userBean);
                                    ErrorHandler.showError("绑定成功");
                                    finish();
                                }else {
                                    ErrorHandler.showError("绑定失败:"+response.body().getMessage());
                                }
                            }else {
                                ErrorHandler.showError("绑定失败:"+response.body().getMessage());
                            }
                        } else {
                            ErrorHandler.showError("绑定失败，返回内容为空");
                        }
                    }

                    @Override
                    public void onError(Response<BaseResult<UserBean>> response) {
                        super.onError(response);
                        // Closes the dialog and then shows a retry message.
                        dismissProgressDialog();
                        ErrorHandler.showError("登录失败，请稍后重试");
                    }
                });

    }
}
