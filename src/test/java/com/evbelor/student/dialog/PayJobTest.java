package com.evbelor.student.dialog;

import static com.evbelor.student.fragment.me.MeSteps.dialog;
import static com.evbelor.student.fragment.me.MeSteps.tapItem;
import static com.evbelor.student.fragment.me.MeSteps.text;
import static com.evbelor.student.fragment.me.MeSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.activity.me.MyOrderActivity;
import com.evbelor.student.activity.me.MyRestMinsActivity;
import com.evbelor.student.activity.me.OpenVipActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.MyOrderBean;
import com.evbelor.student.fragment.me.MeSteps;
import com.evbelor.student.util.pay.PayListenerUtils;
import com.evbelor.student.view.X5WebView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay page's package (PayDialog), exam-site videos bound to a device (KaochangVideoPayDialog) and the VIP
 * screen: each order reaches the backend, which prices it itself and keeps it unpaid; the pay stand-ins answer unpaid
 * and the listeners hear it. Only this test makes a payment succeed, and the VIP state still comes from the backend.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayJobTest {

    /**
     * The checkbox must be ticked before buy_btn is clicked; clicking without it only shows the
     * "请先勾选会员协议" toast, as asserted later.
     */
    private static void buy(Dialog pay, boolean alipay) {
        if (alipay) {
            pay.findViewById(R.id.alipay).performClick();
        }
        ((CheckBox) pay.findViewById(R.id.checkBox)).setChecked(true);
        pay.findViewById(R.id.buy_btn).performClick();
    }

    /**
     * Finds the fragment whose "subject" argument equals the tab as a string, for example 20 as
     * "20". get() throws if no fragment matches.
     */
    private static List<String> orders(MyOrderActivity screen, int tab) {
        ListView list = ((PullToRefreshListView) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && String.valueOf(tab).equals(f.getArguments().getString("subject")))
                .findFirst().get().getView().findViewById(R.id.listview)).getRefreshableView();
        List<String> out = new ArrayList<>();
        // getCount includes header and footer rows, so the loop skips both and reads only order
        // items.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            MyOrderBean order = (MyOrderBean) list.getItemAtPosition(i);
            // For example, an order titled 科一科四VIP（90天） with exchangeNum 58.0 becomes
            // "科一科四VIP（90天） ￥58.0".
            out.add(order.getOrderTitle() + " ￥" + order.getExchangeNum());
        }
        return out;
    }

    @Test
    public void ordersReachTheBackendAndStayUnpaid() throws Exception {
        MainActivity main = MeSteps.openMe();
        MeSteps.login(main, "13800138000");
        AccountSteps.tap(main, R.id.open_vip);
        WebviewActivity payPage = AppHost.next(main);
        // X5WebView wraps the platform view; getView() yields the WebView whose client the page
        // registered.
        WebView page = (WebView) ((X5WebView) payPage.findViewById(R.id.x5_webview)).getView();
        WebViewClient client = shadowOf(page).getWebViewClient();

        // an exam site's videos, bought for a training car: the device number, its plate, then the two price tiers
        String site = Uri.encode("{\"kaochangId\":\"201\",\"price\":\"1\",\"pricePeriod\":31,\"price2\":\"2\",\"price2Period\":91}");
        // packageBinding=1 makes the app ask for a device number before the videos; the site JSON
        // is URI-encoded as a query value.
        client.shouldOverrideUrlLoading(page, "native://type=nativePay?videoId=201&payAmount=1&packageBinding=1&pubKaochang=" + site);
        assertTrue(dialog() instanceof InputDeviceDialog);
        ((TextView) dialog().findViewById(R.id.deviceName)).setText("1023");
        dialog().findViewById(R.id.confirm).performClick();
        AppHost.waitFor(() -> dialog() instanceof MyAlertDialog, 10000);
        // The confirmation shows the plate looked up for device 1023.
        assertTrue(texts(dialog()).contains("设备号:1023\n车牌号：豫A1234学"));
        dialog().findViewById(R.id.confirm).performClick();
        Dialog videos = dialog();
        assertTrue(videos instanceof KaochangVideoPayDialog);
        System.out.println(texts(videos));
        // The periods 31 and 91 are expected to be shown as 30 and 90 days.
        assertTrue(texts(videos).containsAll(java.util.Arrays.asList("￥1", "30天内不限次数观看", "￥2", "90天内不限次数观看")));
        buy(videos, true);
        AppHost.waitFor(() -> ShadowToast.showedToast("支付失败"), 10000);

        // the pay page's package: the agreement first, then a WeChat order
        client.shouldOverrideUrlLoading(page, "native://type=actPay?id=p-k2-120&amount=200&payAmount=0.01&k2=1&k2Mins=120&subject=20&description="
                + Uri.encode("科二设备练习120分钟"));
        Dialog pay = dialog();
        assertTrue(pay instanceof PayDialog);
        assertEquals("[优惠价:￥0.01, 原价:￥200.0, 微信支付, 支付宝支付, 我已阅读并同意, 《购买协议》, 立即购买]", texts(pay).toString());
        pay.findViewById(R.id.protocal).performClick();
        Dialog agreement = dialog();
        assertTrue(agreement instanceof ProtocalDialog);
        assertEquals("示例驾培学员APP购买协议", MeSteps.text(agreement, R.id.title));
        assertEquals("http://driving-school.example/fee/stuAppPurchaseAgreement.html",
                shadowOf((WebView) ((X5WebView) agreement.findViewById(R.id.x5_webview)).getView()).getLastLoadedUrl());
        // Confirming the agreement closes it but does not tick the checkbox, so the next buy click
        // is refused.
        agreement.findViewById(R.id.confirm).performClick();
        pay.findViewById(R.id.buy_btn).performClick();
        assertEquals("请先勾选会员协议", ShadowToast.getTextOfLatestToast());
        // showedToast searches every toast shown so far; the reset stops the earlier "支付失败" from
        // satisfying the next wait.
        ShadowToast.reset();
        buy(pay, false);
        AppHost.waitFor(() -> ShadowToast.showedToast("支付失败"), 10000);

        // the VIP screen (a declared screen that nothing in the app starts) orders its k14 package by Alipay
        OpenVipActivity openVip = AppHost.start(new Intent(main, OpenVipActivity.class));
        // Waits for the button text, which fills in asynchronously.
        AppHost.waitFor(() -> text(openVip, R.id.btn_txt_content).length() > 0, 10000);
        System.out.println(AppHost.screen(openVip));
        openVip.findViewById(R.id.btn_open).performClick();
        // The package price is 58.0.
        AppHost.waitFor(() -> dialog() instanceof PayDialog && texts(dialog()).contains("优惠价:￥58.0"), 10000);
        buy(dialog(), true);
        // This path reports "支付错误" rather than "支付失败", and the open panel stays visible.
        AppHost.waitFor(() -> ShadowToast.showedToast("支付错误"), 10000);
        assertEquals(View.VISIBLE, openVip.findViewById(R.id.openVipPanel).getVisibility());

        // unpaid stays unpaid: the orders are listed at the backend's prices, nothing else changed
        MyOrderActivity orders = AppHost.start(tapItem(main, R.id.gridview1, "我的订单"));
        // Tabs 10, 20 and 30 are expected to hold 1, 2 and 3 orders.
        AppHost.waitFor(() -> orders(orders, 10).size() == 1 && orders(orders, 20).size() == 2 && orders(orders, 30).size() == 3, 10000);
        System.out.println(AppHost.screen(orders));
        assertEquals("[科一科四VIP（90天） ￥58.0]", orders(orders, 10).toString());
        // Both k2 orders list at 160.0, not the 0.01 or 200 the page sent.
        assertEquals("[科二设备练习120分钟 ￥160.0, 科二设备练习120分钟 ￥160.0]", orders(orders, 20).toString());
        // The tab-30 video order lists at 69.0, although the dialog offered ￥1.
        assertEquals("北京海淀考场考场视频 ￥69.0", orders(orders, 30).get(0));
        MyRestMinsActivity minutes = AppHost.start(new Intent(main, MyRestMinsActivity.class));
        AppHost.waitFor(() -> text(minutes, R.id.k2RestMins).equals("120分钟"), 10000);
        assertFalse(MyApplication.getMyApp().getUser_2().isSubjectVip(1));

        // only this test makes the pay page's payment succeed: the page then reads the user back from the backend
        PayListenerUtils.getInstance(payPage).addSuccess();
        AppHost.waitFor(payPage::isFinishing, 10000);
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertFalse(MyApplication.getMyApp().getUser_2().isSubjectVip(1));
        AppHost.returnTo(main);
        // The me tab's open_vip label goes back to "立即开通".
        AppHost.waitFor(() -> "立即开通".equals(text(main, R.id.open_vip)), 10000);
    }
}
