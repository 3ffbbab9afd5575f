/*
 * Exercises the Me tab first as a guest and then as a logged-in user. Sound is switched off in the
 * settings and one wrong answer is given on the brush feed, then the Me tab's counts, header and
 * grids are checked. After the login, the header, subject cards, VIP link and every grid entry are
 * checked through the intents they start. The started helper turns an intent into a class name,
 * and option searches the visible view tree for an answer option by its text.
 */
package com.evbelor.student.fragment.me;

import static com.evbelor.student.fragment.me.MeSteps.tapItem;
import static com.evbelor.student.fragment.me.MeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.activity.me.BindPhoneActivity;
import com.evbelor.student.activity.me.BindWeChatActivity;
import com.evbelor.student.activity.me.BrushVisiableActivity;
import com.evbelor.student.activity.me.FeedBackActivity;
import com.evbelor.student.activity.me.MyCollectActivity;
import com.evbelor.student.activity.me.MyOrderActivity;
import com.evbelor.student.activity.me.MySettingActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.dialog.UpdateTiKuDialog;
import com.evbelor.student.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The Me tab's header, subject cards, VIP card and both grids, for a guest and for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MeJobTest {

    private static String started(Intent intent) {
        // Returns null when nothing was started, so the assertEquals fails with a message instead
        // of a NullPointerException.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The first shown answer option with this text on the brush feed. */
    private static View option(View view, String text) {
        // Hidden subtrees are skipped so that only an option on a visible card matches; the search
        // is depth-first and returns the first match in child order.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == R.id.choice_text && text.equals(((TextView) view).getText().toString())) {
            // The text view's parent is returned, and that parent is what the caller clicks.
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = option(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void headerCardsAndEveryEntryOpenTheirScreens() throws Exception {
        MainActivity main = MeSteps.openMe();
        // sounds off in the settings, then a wrong answer on the brush feed: the subject card counts it from the database
        Activity settings = AppHost.start(tapItem(main, R.id.gridview, "设置"));
        assertTrue(settings instanceof MySettingActivity);
        ((Switch) settings.findViewById(R.id.play_sound_effect)).setChecked(false);
        settings.finish();
        AccountSteps.tap(main, R.id.nav_brush);
        // The feed's options load asynchronously, so this waits up to 20000 ms for a visible
        // option labelled 错误.
        AppHost.waitFor(() -> option(main.getWindow().getDecorView(), "错误") != null, 20000);
        option(main.getWindow().getDecorView(), "错误").performClick();
        MeSteps.openMe(main);
        // The VIP label is set after the tab redraws, so its text marks that the tab has finished
        // loading.
        AppHost.waitFor(() -> "立即开通".equals(text(main, R.id.open_vip)), 10000);
        System.out.println(AppHost.screen(main));
        List<String> guest = AppHost.texts(main);
        assertTrue(guest.containsAll(Arrays.asList("立即登录", "我的订单", "我的收藏", "更新题库", "数据同步", "已隐藏题", "绑定微信", "绑定手机",
                "我的成绩", "邀请好友", "建议反馈", "关于我们", "设置")));
        // As the guest, both counts on the subject card read 1 after the single wrong answer.
        assertEquals(Arrays.asList("1", "1"), Arrays.asList(text(main, R.id.mine_count1), text(main, R.id.mine_count2)));
        // A guest tapping 我的订单 is sent to the login screen instead of the orders screen.
        assertEquals(WelcomeLoginActivity.class.getName(), started(tapItem(main, R.id.gridview1, "我的订单")));

        MeSteps.login(main, "13800138000");
        System.out.println(AppHost.screen(main));
        String token = MyApplication.getMyApp().getUser_2().getToken();
        int userId = MyApplication.getMyApp().getUser_2().getUserId();
        // Expected name: 学员 plus the phone's last four digits (8000), two spaces, then the user id
        // in parentheses.
        assertEquals("学员8000  (" + userId + ")", text(main, R.id.mine_name));
        assertEquals("累计答题数", text(main, R.id.mine_count_txt1));
        // the device counts come with the backend's answer; a tap on the tab redraws them
        AppHost.waitFor(() -> {
            // The tap is repeated inside the wait, so each poll redraws the card until the
            // backend's device counts arrive and the first count is no longer 0.
            AccountSteps.tap(main, R.id.mine_k2);
            return "设备练习次数".equals(text(main, R.id.mine_count_txt1)) && !"0".equals(text(main, R.id.mine_count1));
        }, 10000);
        System.out.println(AppHost.screen(main));
        assertEquals(Arrays.asList("2", "设备练习次数", "1", "及格次数", "3"), Arrays.asList(text(main, R.id.mine_count1),
                text(main, R.id.mine_count_txt1), text(main, R.id.mine_count2), text(main, R.id.mine_count_txt2), text(main, R.id.mine_koufens)));
        // Switching back to the subject 1 card brings back its VIP label.
        AccountSteps.tap(main, R.id.mine_k1);
        assertEquals("立即开通", text(main, R.id.open_vip));
        AccountSteps.tap(main, R.id.open_vip);
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), started(vip));
        // The VIP page URL carries the current login token.
        assertEquals("https://drivingschool.example/scloudweb/#/pay?token=" + token, vip.getStringExtra("url"));
        AccountSteps.tap(main, R.id.mine_name);
        assertEquals(MySettingActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));

        Intent score = tapItem(main, R.id.gridview, "我的成绩");
        assertEquals("https://app.example/scloudweb/#/myscore?token=" + token, score.getStringExtra("url"));
        Intent share = tapItem(main, R.id.gridview, "邀请好友");
        assertEquals("https://app.example/scloudweb/#/share?type=app&token=" + token + "&openid=" + userId, share.getStringExtra("url"));
        // The share page is opened with saving of the picture enabled.
        assertTrue(share.getBooleanExtra("isShowSavePic", false));
        assertEquals(FeedBackActivity.class.getName(), started(tapItem(main, R.id.gridview, "建议反馈")));
        // The about page URL carries the app's version name as Helper.getVerName reports it.
        assertEquals("https://app.example/scloudweb/#/about?version=" + Helper.getVerName(main),
                tapItem(main, R.id.gridview, "关于我们").getStringExtra("url"));

        // Logged in, each grid1 entry now opens its own screen instead of the login screen.
        assertEquals(MyOrderActivity.class.getName(), started(tapItem(main, R.id.gridview1, "我的订单")));
        assertEquals(MyCollectActivity.class.getName(), started(tapItem(main, R.id.gridview1, "我的收藏")));
        assertEquals(BrushVisiableActivity.class.getName(), started(tapItem(main, R.id.gridview1, "已隐藏题")));
        assertEquals(BindWeChatActivity.class.getName(), started(tapItem(main, R.id.gridview1, "绑定微信")));
        assertEquals(BindPhoneActivity.class.getName(), started(tapItem(main, R.id.gridview1, "绑定手机")));
        // 更新题库 shows a dialog instead of starting a screen, so the wait is on the latest dialog,
        // which is then dismissed.
        tapItem(main, R.id.gridview1, "更新题库");
        AppHost.waitFor(() -> MeSteps.dialog() instanceof UpdateTiKuDialog && MeSteps.dialog().isShowing(), 20000);
        MeSteps.dialog().dismiss();
        // The sync entry reports its end only by a toast, so the wait is on that toast.
        tapItem(main, R.id.gridview1, "数据同步");
        AppHost.waitFor(() -> ShadowToast.showedToast("数据同步完成"), 20000);
    }
}
