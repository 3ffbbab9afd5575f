/*
 * Checks the phone login's input rules in order: no agreement, a short number, a wrong code, then
 * the right one. It then checks what login leaves behind: a result for the caller, the user in the
 * application, and the user file on internal storage, which holds AES-encrypted JSON rather than
 * the plain phone number. Finally it reruns the application's onCreate and the launcher, and
 * expects the same user back on the Me tab.
 */
package com.evbelor.student.activity.login;

import static com.evbelor.student.activity.login.AccountSteps.tap;
import static com.evbelor.student.activity.login.AccountSteps.type;
import static com.evbelor.student.activity.login.AccountSteps.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.security.AES;
import com.evbelor.student.util.PathHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The Me tab's header leads a guest to the phone login; the user is stored encrypted and comes back after a restart. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneLoginJobTest {

    @Test
    public void phoneLoginReplacesTheGuestAndSurvivesARestart() throws Exception {
        MainActivity main = AppHost.startToMain();
        assertEquals(-1, MyApplication.getMyApp().getUser_2().getUserId());
        Activity welcome = AccountSteps.openMeHeader(main);
        assertTrue(welcome instanceof WelcomeLoginActivity);
        tap(welcome, R.id.phone_login);
        System.out.println(AppHost.screen(welcome));

        type(welcome, R.id.phone_number, "13800138000");
        tap(welcome, R.id.send_verify_code);
        // Without the privacy checkbox, sending is refused before the number is even checked.
        assertEquals("请先同意用户隐私协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) welcome.findViewById(R.id.agree)).setChecked(true);
        type(welcome, R.id.phone_number, "1380013800");
        tap(welcome, R.id.send_verify_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A null from sentCode shows the backend never received a request for the ten-digit
        // number.
        assertNull(AppHost.backend().sentCode("1380013800"));

        type(welcome, R.id.phone_number, "13800138000");
        tap(welcome, R.id.send_verify_code);
        waitToast("验证码发送成功");
        TextView count = welcome.findViewById(R.id.count_verify_time);
        assertEquals(View.GONE, welcome.findViewById(R.id.send_verify_code).getVisibility());
        System.out.println(AppHost.screen(welcome));
        // The pattern accepts 290 to 299 followed by 秒, so the countdown has begun and ticked
        // fewer than ten times.
        AppHost.waitFor(() -> count.getText().toString().matches("29\\d秒"), 5000);

        String code = AppHost.backend().sentCode("13800138000");
        // Picks a code guaranteed to differ from the sent one: if the backend sent 000000, it
        // types 000001; otherwise 000000.
        type(welcome, R.id.verify_code, code.equals("000000") ? "000001" : "000000");
        tap(welcome, R.id.login_btn);
        waitToast("登录失败:验证码错误");
        assertFalse(welcome.isFinishing());

        type(welcome, R.id.verify_code, code);
        tap(welcome, R.id.login_btn);
        AppHost.waitFor(welcome::isFinishing, 10000);
        // RESULT_OK is what tells the screen that opened the login that it succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        UserBean user = MyApplication.getMyApp().getUser_2();
        assertTrue(user.getUserId() > 0);
        assertEquals("13800138000", user.getPhoneNum());

        String stored = new String(Files.readAllBytes(new File(PathHelper.getInternalUserInfoPath(main)).toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.contains("13800138000"));
        // Decrypting the stored text and parsing it as a UserBean must give the live user's token,
        // so the file round-trips.
        assertEquals(user.getToken(), JSON.parseObject(AES.decrypt(stored), UserBean.class).getToken());

        // a restart: the application starts again and the launcher goes straight to the main screen
        MyApplication.getMyApp().onCreate();
        assertEquals(user.getUserId(), MyApplication.getMyApp().getUser_2().getUserId());
        Activity boot = AppHost.launch();
        // The launcher opens the main screen only after some delay, hence the long wait before
        // taking the started intent.
        AppHost.waitFor(() -> shadowOf(boot).peekNextStartedActivity() != null, 20000);
        MainActivity again = AppHost.next(boot);
        tap(again, R.id.me_panel);
        System.out.println(AppHost.screen(again));
        assertEquals(user.getNickname() + "  (" + user.getUserId() + ")", ((TextView) again.findViewById(R.id.mine_name)).getText().toString());
    }
}
