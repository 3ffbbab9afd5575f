/*
 * Runs the settings screen of a phone-logged-in user through each control in turn. Each result is
 * read from the shared state that control changes: the skin manager, Config statics and
 * preferences, the clipboard, the brush position store, dialogs, the stored user and the stub
 * backend. The steps depend on their order, because logging out turns the logout button into a
 * login entry. That entry is used to log back in with the same phone before the account is closed.
 * Dialog buttons are tapped inside the latest dialog's decor view.
 */
package com.evbelor.student.activity.me;

import static com.evbelor.student.activity.login.AccountSteps.tap;
import static com.evbelor.student.activity.login.AccountSteps.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.fragment.brush.BrushQuestionController;
import com.evbelor.student.util.PathHelper;
import com.um.skin.manager.loader.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The settings of a logged-in user: night skin, sound, token, brush cache, agreements, log out, close the account. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MySettingJobTest {

    @Test
    public void settingsOfALoggedInUser() throws Exception {
        MainActivity main = AppHost.startToMain();
        // After logging in from the Me header and returning to main, the same header opens the
        // settings screen instead of login.
        AccountSteps.phoneLogin(AccountSteps.openMeHeader(main), "13300133000");
        AppHost.returnTo(main);
        // The user is kept from before logout so its id and token can be compared later.
        UserBean user = MyApplication.getMyApp().getUser_2();
        Activity settings = AccountSteps.openMeHeader(main);
        assertTrue(settings instanceof MySettingActivity);
        System.out.println(AppHost.screen(settings));

        TextView skinName = settings.findViewById(R.id.skin_name);
        // The dark skin is an external skin in which the white colour resource resolves to
        // 0xFFDDDDDD. The second tap returns to the built-in light skin.
        tap(settings, R.id.switch_skin);
        assertEquals("深色模式", skinName.getText().toString());
        assertTrue(SkinManager.getInstance().isExternalSkin());
        assertEquals(0xFFDDDDDD, SkinManager.getInstance().getColor(R.color.white));
        tap(settings, R.id.switch_skin);
        assertEquals("浅色模式", skinName.getText().toString());
        assertFalse(SkinManager.getInstance().isExternalSkin());

        // The sound switch changes both the static flag and the "isPlaySoundEffect" key in the
        // "config" preferences. The key is read with a default of true, so a missing key would
        // fail the check.
        tap(settings, R.id.play_sound_effect);
        assertFalse(Config.isPlaySoundEffect);
        assertFalse(settings.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isPlaySoundEffect", true));
        tap(settings, R.id.play_sound_effect);
        assertTrue(Config.isPlaySoundEffect);

        // Copy token puts the current user's token into the clipboard's first item.
        tap(settings, R.id.copyToken);
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.getToken(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A brush position of 3 is saved under the controller's current key. Confirming clear
        // cache must reset it to 0 and raise the controller's clear-cache flag.
        String key = BrushQuestionController.getInstance().getBrushKey();
        StudentDataBaseHelper.getInstance().saveBrushPosition(key, 3);
        tapText(settings, "清除缓存");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm);
        assertEquals(0, StudentDataBaseHelper.getInstance().getBrushPosition(key));
        assertTrue(BrushQuestionController.getInstance().isClearCacheData());

        // The user agreement opens a dialog that its confirm button closes.
        tapText(settings, "用户协议");
        Dialog agreement = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + ((TextView) agreement.findViewById(R.id.title)).getText());
        assertTrue(agreement.isShowing());
        tap(agreement.getWindow().getDecorView(), R.id.confirm);
        assertFalse(agreement.isShowing());

        // log out: cancelled first, then confirmed; the stored user is gone
        tap(settings, R.id.logout);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.cancel);
        // Cancel leaves the same user in place. Confirm resets the id to -1, deletes the stored
        // user file, relabels the button as a login entry and hides the close-account panel.
        assertEquals(user.getUserId(), MyApplication.getMyApp().getUser_2().getUserId());
        tap(settings, R.id.logout);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm);
        assertEquals(-1, MyApplication.getMyApp().getUser_2().getUserId());
        assertFalse(new File(PathHelper.getInternalUserInfoPath(settings)).exists());
        assertEquals("立即登录", ((TextView) settings.findViewById(R.id.logout)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.logOffPanel).getVisibility());

        // log in again from the settings, then close the account
        tap(settings, R.id.logout);
        // With no user, the button opens the login screen. Logging in with the same phone gives
        // back the same user id.
        AccountSteps.phoneLogin(AppHost.next(settings), "13300133000");
        AppHost.returnTo(settings);
        UserBean again = MyApplication.getMyApp().getUser_2();
        assertEquals(user.getUserId(), again.getUserId());
        // Once confirmed and its toast shown, closing the account clears the user and
        // Config.userPhone.
        tap(settings, R.id.logOffPanel);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm);
        AccountSteps.waitToast("账户已注销");
        System.out.println(AppHost.screen(settings));
        assertEquals(-1, MyApplication.getMyApp().getUser_2().getUserId());
        assertEquals("", Config.userPhone);
        // A direct request to the stub backend's user info endpoint sends the token held before
        // closing. The Scanner with the \A delimiter reads the whole reply as one token, and the
        // reply itself is the failure message if it lacks "code":0.
        HttpURLConnection info = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.backend().port()
                + "/scloud/userservice/app/stu/user/info").openConnection();
        info.setRequestProperty("token", again.getToken());
        String answer = new Scanner(info.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(answer, answer.contains("\"code\":0"));
    }
}
