package com.evbelor.student.activity.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the account tests share, as a user makes them: the Me tab's header, the phone login, and WeChat's answer. */
public final class AccountSteps {

    private AccountSteps() {
    }

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppHost.idle();
    }

    public static void tap(View screen, int id) {
        screen.findViewById(id).performClick();
        AppHost.idle();
    }

    /** Taps the shown view whose text is the given one. */
    public static void tapText(Activity screen, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Waits for a toast with this text, then forgets the toasts shown so far (so the next wait needs a new one). */
    public static void waitToast(String text) {
        AppHost.waitFor(() -> ShadowToast.showedToast(text), 10000);
        ShadowToast.reset();
    }

    /** The Me tab, then its header: the login screen for a guest, the settings for a user. */
    public static <A extends Activity> A openMeHeader(Activity main) {
        tap(main, R.id.me_panel);
        tap(main, R.id.mine_name);
        return AppHost.next(main);
    }

    /** Taps the entry of the Me tab's own grid with the given title and returns the screen it opens. */
    public static <A extends Activity> A openMeEntry(Activity main, String title) {
        tap(main, R.id.me_panel);
        AdapterView<?> grid = main.findViewById(R.id.gridview1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (title.equals(((TextView) item.findViewById(R.id.title)).getText().toString())) {
                grid.performItemClick(item, i, i);
                AppHost.idle();
                return AppHost.next(main);
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** On the login screen: phone login, agree, the number, a check code read from the SMS, log in. */
    public static void phoneLogin(Activity welcome, String phone) throws Exception {
        tap(welcome, R.id.phone_login);
        ((CheckBox) welcome.findViewById(R.id.agree)).setChecked(true);
        type(welcome, R.id.phone_number, phone);
        tap(welcome, R.id.send_verify_code);
        waitToast("验证码发送成功");
        type(welcome, R.id.verify_code, AppHost.backend().sentCode(phone));
        tap(welcome, R.id.login_btn);
        AppHost.waitFor(welcome::isFinishing, 10000);
    }

    /** What the WeChat app sends back to the app's WXEntryActivity after the user allowed the auth request. */
    public static Intent wechatAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", 0x28000000);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        extras.putByteArray("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"));
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The WeChat app opened by the SDK for the auth request, or null when the SDK sent none. */
    public static Intent sentToWechat() {
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return sent != null && sent.getComponent() != null && "com.tencent.mm".equals(sent.getComponent().getPackageName()) ? sent : null;
    }
}
