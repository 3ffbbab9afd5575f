package com.evbelor.student.util.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.evbelor.student.bean.WeixinPayBean;
import com.evbelor.student.util.ErrorHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Starts a payment for a backend order: WeChat (PayReq through the WeChat SDK; the result comes
 * back through WXPayEntryActivity) or Alipay (PayTask off the main thread). Results go to
 * PayListenerUtils, posted to the main thread so listeners added right after the call hear them.
 */
public class PayUtils {
    private static PayUtils instance;
    private Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PayUtils() {
    }

    public static synchronized PayUtils getInstance(Activity activity) {
        if (instance == null) {
            instance = new PayUtils();
        }
        instance.activity = activity;
        return instance;
    }

    public void toWXPay(WeixinPayBean bean) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, bean.getAppid());
        api.registerApp(bean.getAppid());
        if (!api.isWXAppInstalled()) {
            ErrorHandler.showError("未安装微信，无法支付");
            postResult("4000");
            return;
        }
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackageValue();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        if (!api.sendReq(req)) {
            postResult("4000");
        }
    }

    public void toAliPay(final String orderInfo) {
        final Activity payActivity = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(payActivity).payV2(orderInfo, true);
                postResult(result == null ? null : result.get("resultStatus"));
            }
        }).start();
    }

    /** Alipay status codes: 9000 paid, 6001 cancelled by the user, anything else failed (a WeChat start failure is sent as 4000). */
    private void postResult(final String resultStatus) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PayListenerUtils listeners = PayListenerUtils.getInstance(activity);
                if ("9000".equals(resultStatus)) {
                    listeners.addSuccess();
                } else if ("6001".equals(resultStatus)) {
                    listeners.addCancel();
                } else {
                    listeners.addError();
                }
            }
        });
    }
}
