/*
 * Receives callbacks from the WeChat SDK. On creation and on each new intent, the activity hands
 * its intent to the SDK, which calls back onReq for requests coming from WeChat or onResp for
 * results of actions the app started. A show-message request turns the message's extra info into a
 * URL carrying the current user's token and opens MainActivity with it. Payment, share and login
 * results are reported through ErrorHandler.showError messages or posted on the event bus, and the
 * activity then finishes.
 */
package com.evbelor.student.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.WeiXinData;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.util.ErrorHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WXEntryActivity extends BaseActivity
        implements IWXAPIEventHandler {

    /**
     * Application id given to the SDK factory; WXPayEntryActivity keeps its own copy of the same
     * string.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
 
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument turns off the SDK's signature check. The api must exist before
        // onNewIntent can use it.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // If the SDK throws while parsing the launch intent, the trace is printed and the activity
        // closes instead of staying open with no callback.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
 
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it rather than the one that first
        // launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    @Override
    public void onReq(BaseReq req) {
        // Only show-message requests are acted on; other request types fall through with no
        // effect.
        switch (req.getType()) {
        case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
            if(req instanceof ShowMessageFromWX.Req){//判断req类型是否为ShowMessageFromWX.Req
                ShowMessageFromWX.Req reqObj = (ShowMessageFromWX.Req) req;
                String extInfo=reqObj.message.messageExt;//获取分享的url，也就是我们传递过来的
                // The token is appended as a query parameter. For example, "page?a=1" becomes
                // "page?a=1&token=T", while "page" becomes "page?token=T". URL-encoding keeps
                // characters such as '&' or '=' in the token from splitting the query.
                if (extInfo.contains("?")) {
                    try {
                        extInfo += "&token=" +  URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                    } catch (UnsupportedEncodingException e) {

                        e.printStackTrace();
                    }
                }else {
                    try {
                        extInfo += "?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                    } catch (UnsupportedEncodingException e) {

                        e.printStackTrace();
                    }

                }
                // MainActivity reads the finished URL from the "scoreUrl" extra.
                Intent intent=new Intent(this, MainActivity.class);
                intent.putExtra("scoreUrl",extInfo);
                startActivity(intent);
            }
            break;
        }

    }
 
    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        // For payment, ERR_COMM shows the SDK's own errStr, while success and every other code
        // show a fixed message.
        if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:
                    ErrorHandler.showError(resp.errStr);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    result = "支付完成";
                    ErrorHandler.showError(result);
                    break;
                default:
                    result = "支付失败";
                    ErrorHandler.showError(result);
            }
            finish();
        }else if(resp.getType()==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {

            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    result = "分享失败";
                    ErrorHandler.showError(result);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "取消分享";
                    ErrorHandler.showError(result);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // A successful share shows no message; it posts event 1015 carrying a
                    // WeiXinData of kind 2 with an empty code.
                    WeiXinData data=new WeiXinData(2,resp.errCode,"");
                    EventBusUtils.post(new EventMessage(1015,data));
                    break;
                default:
                    result="未知原因";
                    ErrorHandler.showError("未知原因");
            }
            finish();
        } else if(resp.getType()== ConstantsAPI.COMMAND_SENDAUTH) {
            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "授权被拒绝";
                    break;
                case BaseResp.ErrCode.ERR_OK:
                     // Only on success is the response cast to SendAuth.Resp, to reach the
                     // authorization code that is posted as event 1016 in a WeiXinData of kind 1.
                     SendAuth.Resp newResp = (SendAuth.Resp) resp;
                    WeiXinData data=new WeiXinData(1,resp.errCode,newResp.code);
                    EventBusUtils.post(new EventMessage(1016,data));
                    result = "授权成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "取消授权";
                    break;
                default:
                    result = "未知原因";
            }
            ErrorHandler.showError(result);
            finish();
        }
    }
 
}
