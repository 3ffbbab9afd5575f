/*
 * Runs the login screen: it swaps the WeChat and phone login fragments on events and drives a
 * network identity certification login. A fragment calls onClickNetIdCertificate, isNetIdCardApp
 * checks the certification app's signing certificate, goNetIdCardAuthSDK asks that app for
 * authorization through WAuthService, and netAuth sends the returned data to the server. Code 1
 * stores the user and finishes with RESULT_OK, while code 12 opens BindPhoneActivity with the
 * server message. The bizSeq field carries the request id from goNetIdCardAuthSDK into its
 * callback.
 */
package com.evbelor.student.activity.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import cn.wh.auth.OnCallBack;
import cn.wh.auth.WAuthService;
import cn.wh.auth.bean.Result;
import cn.wh.auth.bean.WParams;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.login.PhoneLoginFragment;
import com.evbelor.student.fragment.login.WechatLoginFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.um.pub.util.MD5Util;
import com.evbelor.student.util.ErrorHandler;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import okhttp3.RequestBody;

public class WelcomeLoginActivity extends BaseActivity implements OnClickNetIdCardCertificateListener {

    WechatLoginFragment wechatLoginFragment = new WechatLoginFragment();
    PhoneLoginFragment  phoneLoginFragment  = new PhoneLoginFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_login);

        // Both fragments get the listener before either is shown, so the certification button
        // works on whichever page the user switches to.
        wechatLoginFragment.setOnClickNetIdCardCertificateListener(this);
        phoneLoginFragment.setOnClickNetIdCardCertificateListener(this);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.contentPanel, wechatLoginFragment);
        ft.commit();

    }

    @Override
    public void onReceiveEvent(EventMessage<?> event) {
        switch(event.getCode()){
            case EventCode.event_click_wechat_login:
                // 切换到微信登录
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // The enter and pop animations are mirrored between the two cases, so going to
                // WeChat slides one way and going to phone login slides the other.
                ft.setCustomAnimations(R.anim.slide_left_in,R.anim.slide_right_out, R.anim.slide_right_in,R.anim.slide_left_out);
                ft.replace(R.id.contentPanel, wechatLoginFragment);
                ft.commit();
                break;
            case EventCode.event_click_phone_login:
                // 切换到手机号登录
                FragmentTransaction ft2 = fragmentManager.beginTransaction();
                ft2.setCustomAnimations(R.anim.slide_right_in,R.anim.slide_left_out, R.anim.slide_left_in,R.anim.slide_right_out);
                ft2.replace(R.id.contentPanel, phoneLoginFragment);
                ft2.commit();
                break;
            case EventCode.event_login_success:
                // 绑定手机号
                startActivity(new Intent(this, BindPhoneActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClickNetIdCertificate() {
        // When the app is missing or its signature differs, nothing is requested; isNetIdCardApp
        // has already shown the reason.
        if(isNetIdCardApp()) {
            goNetIdCardAuthSDK();
        }
    }

    /**
     * Returns true only when package cn.cyberIdentity.certification is installed and the SHA-1 of
     * its first signature, as lowercase hex, equals the fixed digest. Each byte becomes two hex
     * digits through %02x, so byte -1 becomes "ff" and byte 10 becomes "0a", giving 40 characters
     * for the 20-byte digest.
     */
    private boolean isNetIdCardApp() {
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("cn.cyberIdentity.certification",
                    PackageManager.GET_SIGNATURES);
            Signature[] signs = info.signatures;
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(signs[0].toByteArray());
            byte[] digest = md.digest();
            String hexstr = "";
            StringBuilder hexBuf = new StringBuilder();
            for (byte dig : digest) {
                hexstr = String.format("%02x", dig);
                hexBuf.append(hexstr);
            }
            String digestStr = hexBuf.toString();
            if("76db302749c810ef6c1788295259a43da8ecaac6".equals(digestStr)) {
                return true;
            } else {
                ErrorHandler.showError("请安装正版国家网络身份认证APP");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ErrorHandler.showError("请先安装国家网络身份认证APP");
        } catch (NoSuchAlgorithmException e) {
            // If the SHA1 algorithm is unavailable, the method returns false without showing any
            // message.
            e.printStackTrace();
        }

        return false;
    }

    String bizSeq = null;
    /**
     * Builds a random string from SecureRandom. Each draw lies between 97 and 154. Draws from 97
     * to 122 append a lowercase letter, and larger draws append the number minus 10 in decimal, so
     * a draw of 130 appends "120" and the result can be longer than stringLength.
     */
    public String generateRandomString(int stringLength) {
        char randomChar;
        StringBuilder stringBuilder = new StringBuilder(stringLength);
        SecureRandom random = new SecureRandom();

        for (int i = 0; i < stringLength; i++)
        {
            int randomInt = random.nextInt(58) + 97;
            if(randomInt >= 97 && randomInt <= 122) {
                randomChar = (char) randomInt;
                stringBuilder.append(randomChar);
            } else if(randomInt >= 65 && randomInt <= 90) {
                randomChar = (char) (randomInt + 32);
                stringBuilder.append(randomChar);
            } else {
                // 超出字母范围时追加数值本身
                stringBuilder.append(randomInt - 10);
            }
        }
        return stringBuilder.toString();
    }

    private void goNetIdCardAuthSDK() {
        Long nowTimeMillis = System.currentTimeMillis(); // 毫秒
        String randomStr = generateRandomString(10);
        // The request id is the MD5 of the current time in milliseconds joined with ten random
        // characters, so two taps in the same millisecond still get different ids.
        bizSeq = MD5Util.MD5Encode(nowTimeMillis + randomStr);
        WParams params = new WParams(
                "YOUR_ORG_ID",
                "YOUR_APP_ID",
                bizSeq,
                1
        );
        WAuthService impl = new WAuthService(WelcomeLoginActivity.this, params);
        // The callback is the only path onward to netAuth; nothing else continues the login after
        // this request.
        impl.getAuthResult(new OnCallBack() {
            @Override
            public void onResult(Result result) {
                String resultCode = result.getResultCode();
                String resultDesc = result.getResultDesc();
                // Only result code C0000000 continues to the server login; any other code shows
                // the code and description and stops.
                if("C0000000".equals(resultCode)) {
                    String idCardAuthData = result.getResultData().getIdCardAuthData();
                    String certPwdData = result.getResultData().getCertPwdData();
                    // 执行登录
                    netAuth(bizSeq, idCardAuthData, certPwdData);
                } else {
                    ErrorHandler.showError("授权失败：code="+resultCode+", desc="+resultDesc);
                }
            }
        });
    }

    /**
     * Posts the authorization data with no token header and testenv set to false. The reply
     * decides between finishing logged in, binding a phone, or showing the server message.
     */
    private void netAuth(String bizSeq, String idCardAuthData, String certPwdData) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bizSeq", bizSeq);
        jsonObject.put("idCardAuthData", idCardAuthData);
        jsonObject.put("certPwdData", certPwdData);
        jsonObject.put("testenv", false);

        RequestBody jsonBody = okhttp3.RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());

        String url = "https://service.example/scloud/userservice/app/stu/user/netauth";
        OkGo.<BaseResult<UserBean>>post(url)
                .upRequestBody(jsonBody)
                .execute(new JsonCallBack<BaseResult<UserBean>>() {
                    @Override
                    public void onSuccess(Response<BaseResult<UserBean>> response) {
                        // A null body ends the callback silently with no message.
                        if(response.body() != null) {
                            if(response.body().getCode() == 1 && response.body().getResult() != null) {
                                UserBean bean = response.body().getResult();
                                // The user is stored and unread data is fetched before the screen
                                // closes with RESULT_OK.
                                MyApplication.getMyApp().setUser(bean);
                                MyApplication.getMyApp().getDataUnRead();

                                ErrorHandler.showError("登录成功");
                                setResult(RESULT_OK);
                                finish();
                            } else if(response.body().getCode() == 12) {
                                Intent intent = new Intent(WelcomeLoginActivity.this, BindPhoneActivity.class);
                                intent.putExtra("message", response.body().getMessage());
                                startActivity(intent);
                                finish();
                            } else {
                                ErrorHandler.showError("验证失败:"+response.body().getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseResult<UserBean>> response) {
                        super.onError(response);
                        ErrorHandler.showError("登录失败，请稍后重试");
                    }
                });
    }
}
