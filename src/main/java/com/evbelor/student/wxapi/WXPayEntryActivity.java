/*
 * Receives WeChat payment results. The launch intent, and any later new intent, goes to the SDK,
 * which calls onResp. A payment response is sorted into success, user cancel or any other error
 * code, and reported to the PayListenerUtils instance. The activity finishes after every response,
 * whatever its type. Requests coming from WeChat are only printed to standard output.
 */
package com.evbelor.student.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.util.pay.PayListenerUtils;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Unlike WXEntryActivity, this uses the two-argument factory call, with no try/catch
    	// around handleIntent.
    	api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the intent just handed to the SDK.
		setIntent(intent);
    	api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		System.out.println("onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Logs the raw error code before it is sorted, which helps with codes that land in the
			// generic error branch.
			Log.e("WXPayEntryActivity","resp:"+resp.errCode);
			if (resp.errCode==BaseResp.ErrCode.ERR_OK){
				PayListenerUtils.getInstance(this).addSuccess();
				finish();
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				PayListenerUtils.getInstance(this).addCancel();

				finish();
			} else {
				PayListenerUtils.getInstance(this).addError();

				finish();
			}
		} else {
			finish();
		}
	}
}
