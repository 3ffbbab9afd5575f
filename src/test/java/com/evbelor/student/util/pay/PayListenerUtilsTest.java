/*
 * Registers one listener twice with PayListenerUtils, feeds three WeChat PayResp codes to
 * WXPayEntryActivity.onResp and checks the calls the listener gets; after one removal, a fourth
 * answer must reach nobody.
 */
package com.evbelor.student.util.pay;

import static org.junit.Assert.assertEquals;

import com.evbelor.student.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How a payment ended reaches the pay screens: WeChat's answer code, through WXPayEntryActivity, to each listener once. */
@RunWith(RobolectricTestRunner.class)
public class PayListenerUtilsTest {

    /**
     * Each callback appends its outcome here, so the order and count can be compared as a single
     * string.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void weChatsAnswerIsToldOnceToEachListenerTillItIsRemoved() {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResultListener listener = new PayResultListener() {
            @Override
            public void onPaySuccess() {
                heard.add("success");
            }

            @Override
            public void onPayError() {
                heard.add("error");
            }

            @Override
            public void onPayCancel() {
                heard.add("cancel");
            }
        };
        PayListenerUtils.getInstance(entry).addListener(listener);
        // The second add of the same listener must not make it hear twice: three codes must give
        // exactly three entries.
        PayListenerUtils.getInstance(entry).addListener(listener);
        // ERR_OK, ERR_USER_CANCEL and ERR_COMM are expected to reach onPaySuccess, onPayCancel and
        // onPayError, in that order.
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM}) {
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            entry.onResp(resp);
        }
        assertEquals("[success, cancel, error]", heard.toString());

        PayListenerUtils.getInstance(entry).removeListener(listener);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        // One removeListener is enough despite the double add: the ERR_OK answer leaves the count
        // at 3.
        assertEquals(3, heard.size());
    }
}
