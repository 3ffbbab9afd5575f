/*
 * Walks a new WeChat user from the Me tab's login screen through the auth round trip, the forced
 * phone binding and a later phone change. The WeChat app is faked: sentToWechat checks that the
 * SDK tried to open it, and the intent from wechatAnswer is started as if WeChat had replied.
 * Every phone step follows the same order: agree, type the number, send, wait for the sent toast,
 * read the code the backend issued, then bind. Across both bindings the user id stays the same and
 * only the phone number changes.
 */
package com.evbelor.student.activity.login;

import static com.evbelor.student.activity.login.AccountSteps.tap;
import static com.evbelor.student.activity.login.AccountSteps.type;
import static com.evbelor.student.activity.login.AccountSteps.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** A new WeChat user is asked to bind a phone (login/BindPhoneActivity), later changes it (me/BindPhoneActivity). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BindPhoneJobTest {

    @Test
    public void wechatNewcomerBindsAPhoneThenChangesIt() throws Exception {
        MainActivity main = AppHost.startToMain();
        Activity welcome = AccountSteps.openMeHeader(main);
        ((CheckBox) welcome.findViewById(R.id.agree)).setChecked(true);
        tap(welcome, R.id.wechat_login_panel);
        assertNotNull(AccountSteps.sentToWechat());
        // The code is what the faked WeChat reply carries back to WXEntryActivity, which finishes
        // once the authorization toast is shown.
        Activity wx = AppHost.start(AccountSteps.wechatAnswer("j6-code"));
        waitToast("授权成功");
        assertTrue(wx.isFinishing());
        AppHost.waitFor(welcome::isFinishing, 10000);
        // For a WeChat user without a phone, the welcome screen closes and the next screen it
        // started is the login package's bind page.
        Activity bind = AppHost.next(welcome);
        assertTrue(bind instanceof BindPhoneActivity);
        System.out.println(AppHost.screen(bind));

        ((CheckBox) bind.findViewById(R.id.agree)).setChecked(true);
        // Ten digits are refused with the wrong-number toast before any code is sent; the
        // eleven-digit number on the next try goes through.
        type(bind, R.id.phone_number, "1360013600");
        tap(bind, R.id.send_verify_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.phone_number, "13600136000");
        tap(bind, R.id.send_verify_code);
        waitToast("验证码发送成功");
        type(bind, R.id.verify_code, AppHost.backend().sentCode("13600136000"));
        tap(bind, R.id.bind_btn);
        waitToast("绑定成功");
        assertTrue(bind.isFinishing());
        UserBean user = MyApplication.getMyApp().getUser_2();
        assertEquals("13600136000", user.getPhoneNum());
        assertNotNull(user.getOpenid());

        AppHost.returnTo(main);
        // The Me tab's name line is the nickname, two spaces, and the user id in parentheses.
        assertEquals(user.getNickname() + "  (" + user.getUserId() + ")", ((TextView) main.findViewById(R.id.mine_name)).getText().toString());

        Activity change = AccountSteps.openMeEntry(main, "绑定手机");
        assertTrue(change instanceof com.evbelor.student.activity.me.BindPhoneActivity);
        System.out.println(AppHost.screen(change));
        ((CheckBox) change.findViewById(R.id.agree)).setChecked(true);
        type(change, R.id.phone_number, "13600136001");
        tap(change, R.id.send_verify_code);
        waitToast("验证码发送成功");
        type(change, R.id.verify_code, AppHost.backend().sentCode("13600136001"));
        tap(change, R.id.bind_btn);
        AppHost.waitFor(change::isFinishing, 10000);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13600136001", MyApplication.getMyApp().getUser_2().getPhoneNum());
        // Changing the phone keeps the same account: only the number differs.
        assertEquals(user.getUserId(), MyApplication.getMyApp().getUser_2().getUserId());
    }
}
