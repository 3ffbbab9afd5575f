/*
 * A phone user binds WeChat from the Me tab, logs out, and logs back in through WeChat. Both
 * WeChat steps check that the SDK tried to open WeChat, then start the faked reply with the same
 * code. The login must land on the same user id and openid that the binding stored. The settings'
 * logout needs its dialog confirmed before the user becomes the guest (id -1) again.
 */
package com.evbelor.student.activity.login;

import static com.evbelor.student.activity.login.AccountSteps.tap;
import static com.evbelor.student.activity.login.AccountSteps.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.me.BindWeChatActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A phone user binds WeChat (BindWeChatActivity); after logging out, WeChat login finds that user by openid. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WechatLoginJobTest {

    @Test
    public void bindWechatThenLogInWithIt() throws Exception {
        MainActivity main = AppHost.startToMain();
        AccountSteps.phoneLogin(AccountSteps.openMeHeader(main), "13500135000");
        AppHost.returnTo(main);
        UserBean phoneUser = MyApplication.getMyApp().getUser_2();

        Activity bind = AccountSteps.openMeEntry(main, "绑定微信");
        assertTrue(bind instanceof BindWeChatActivity);
        System.out.println(AppHost.screen(bind));
        tap(bind, R.id.bind_btn);
        assertEquals("请先同意用户隐私协议", ShadowToast.getTextOfLatestToast());
        // With the agreement unchecked, the bind tap must not reach the WeChat SDK at all.
        assertNull(AccountSteps.sentToWechat());
        ((CheckBox) bind.findViewById(R.id.agree)).setChecked(true);
        tap(bind, R.id.bind_btn);
        Intent sent = AccountSteps.sentToWechat();
        // snsapi_userinfo is the WeChat auth scope that asks for the user's profile, which the
        // bind page needs.
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));
        AppHost.start(AccountSteps.wechatAnswer("j4-code"));
        AppHost.waitFor(bind::isFinishing, 10000);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        String openid = MyApplication.getMyApp().getUser_2().getOpenid();
        assertNotNull(openid);
        AppHost.returnTo(main);
        // Reopening the entry after binding shows the bound state with the WeChat nickname instead
        // of the bind button.
        Activity again = AccountSteps.openMeEntry(main, "绑定微信");
        System.out.println(AppHost.screen(again));
        assertTrue(AppHost.texts(again).contains("已绑定微信账号"));
        assertTrue(AppHost.texts(again).contains(MyApplication.getMyApp().getUser_2().getNickname()));
        again.finish();

        // log out in the settings, then log in with the same WeChat user
        AppHost.returnTo(main);
        Activity settings = AccountSteps.openMeHeader(main);
        tap(settings, R.id.logout);
        // The logout only happens once the dialog's confirm button is pressed.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm);
        AppHost.returnTo(main);
        assertEquals(-1, MyApplication.getMyApp().getUser_2().getUserId());
        Activity welcome = AccountSteps.openMeHeader(main);
        ((CheckBox) welcome.findViewById(R.id.agree)).setChecked(true);
        tap(welcome, R.id.wechat_login_panel);
        assertNotNull(AccountSteps.sentToWechat());
        // The same code as in the binding; the asserts below expect it to resolve to the phone
        // user's account and openid.
        AppHost.start(AccountSteps.wechatAnswer("j4-code"));
        AppHost.waitFor(welcome::isFinishing, 10000);
        waitToast("登录成功");
        // RESULT_OK lets the Me tab know the login succeeded.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(welcome).getResultCode());
        assertEquals(phoneUser.getUserId(), MyApplication.getMyApp().getUser_2().getUserId());
        assertEquals(openid, MyApplication.getMyApp().getUser_2().getOpenid());
        AppHost.returnTo(main);
        System.out.println(AppHost.screen(main));
    }
}
