// A plain stand-in for the network-ID SDK's sign-in service: no identity app or service is reachable here, so every request ends in a failure result, delivered on the main thread.
package cn.wh.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.wh.auth.bean.Result;
import cn.wh.auth.bean.WParams;

public class WAuthService {
    public static final String CODE_UNAVAILABLE = "E0000001";

    public WAuthService(Context context, WParams params) {
    }

    public void getAuthResult(final OnCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(new Result(CODE_UNAVAILABLE, "网证服务不可用", null));
            }
        });
    }
}
