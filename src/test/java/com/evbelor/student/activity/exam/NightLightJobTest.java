/*
 * Covers the subject-three night-light features. The first half opens the web page from the
 * sim_light entry, which needs a login. It checks that the page's url carries the city, the
 * province and the URL-encoded token, and that its window is secure. The second half starts
 * K3SimLightActivity directly and plays voice prompts by group and site, with every clip lasting 2
 * s so that advancing the looper moves playback on. It checks the show-answer switch, the fallback
 * when a clip is missing, and random play; advance idles the main looper, and subjectThree finds
 * the subject-three page.
 */
package com.evbelor.student.activity.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.WebviewActivitySimLight3D;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.config.Config;
import com.evbelor.student.fragment.exam.ExamFragment;
import com.google.android.material.tabs.TabLayout;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

/** The night-light page from subject 3 (login first), and the old native night-light screen opened by intent. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NightLightJobTest {

    @Test
    public void nightLightPageThenVoicePromptsBySiteAndGroupAsTheSettingsSay() throws Exception {
        // Every data source gets a MediaInfo of 2000 ms duration and no preparation delay, so each
        // clip completes after 2 s of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        FragmentActivity main = AppHost.startToMain();
        main.findViewById(R.id.nav_exam).performClick();
        AppHost.idle();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        AppHost.waitFor(() -> subjectThree(main) != null, 5000);
        subjectThree(main).findViewById(R.id.sim_light).performClick();
        assertTrue(ShadowToast.showedToast("请先登录"));
        // The login screen is started for result; the test starts it from that intent, logs in,
        // returns and clicks the entry again.
        AccountSteps.phoneLogin(AppHost.start(shadowOf(main).getNextStartedActivityForResult().intent), "13500135000");
        AppHost.returnTo(main);
        subjectThree(main).findViewById(R.id.sim_light).performClick();
        WebviewActivitySimLight3D page = AppHost.next(main);
        String token = URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
        WebView web = page.findViewById(R.id.x5_webview);
        System.out.println(AppHost.screen(page) + " " + shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        // The city and the token are URL-encoded as UTF-8 before they go into the query.
        assertEquals("https://www.drivingcloud.example/scloudweb/#/3dlight?city=" + URLEncoder.encode("北京市", "utf-8")
                + "&provinceId=110000&token=" + token, page.getIntent().getStringExtra("url"));
        // The test checks the FLAG_SECURE bit of the page window's flags.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        page.findViewById(R.id.title_back_icon).performClick();
        assertTrue(page.isFinishing());

        K3SimLightActivity light = AppHost.start(new Intent(main, K3SimLightActivity.class));
        AdapterView<?> groups = light.findViewById(R.id.gridview);
        // The first site's two groups load from the server.
        AppHost.waitFor(() -> groups.getCount() == 2, 10000);
        System.out.println(AppHost.screen(light));
        assertTrue(AppHost.texts(light).containsAll(List.of("北京科目三考场", "第1组", "第2组")));
        // Position 1 selects the second group; playing it shows its first prompt, but its answer
        // stays hidden until show_answer is checked.
        groups.performItemClick(null, 1, 0);
        light.findViewById(R.id.play).performClick();
        AppHost.waitFor(() -> AppHost.texts(light).contains("夜间与机动车会车"), 10000);
        assertFalse(AppHost.texts(light).contains("开启近光灯"));
        ((CheckBox) light.findViewById(R.id.show_answer)).setChecked(true);
        assertTrue(AppHost.texts(light).contains("开启近光灯"));
        // 7.5 s of looper time carries playback past the current prompt to a later one.
        advance(7500);
        AppHost.waitFor(() -> AppHost.texts(light).contains("开启示廓灯和危险报警闪光灯"), 10000);
        System.out.println(AppHost.screen(light));

        // the site dialog picks the other site; its first clip is missing on the server, so its text shows and play moves on
        light.findViewById(R.id.kaochang_name).performClick();
        AppHost.idle();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker)).setValue(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Picker value 1 selects the second site, and its index is kept in
        // Config.lastSelectedKaochangIndex.
        assertEquals(1, Config.lastSelectedKaochangIndex);
        assertTrue(AppHost.texts(light).contains("北京海淀灯光考场"));
        light.findViewById(R.id.play).performClick();
        // The missing clip brings up a toast and a delayed move to the next prompt, with the
        // missing prompt's text shown meanwhile.
        AppHost.waitFor(() -> ShadowToast.showedToast("当前语音不可用，延时播报下一个语音"), 10000);
        assertTrue(AppHost.texts(light).contains("夜间通过没有交通信号灯控制的路口"));
        // 5.5 s of looper time moves playback on to the following prompt.
        advance(5500);
        AppHost.waitFor(() -> AppHost.texts(light).contains("夜间与机动车会车"), 10000);
        System.out.println(AppHost.screen(light));

        // random play: choosing a site then picks one of its groups at random, and play starts that group's first prompt
        ((CheckBox) light.findViewById(R.id.random_play)).setChecked(true);
        light.findViewById(R.id.kaochang_name).performClick();
        AppHost.idle();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker)).setValue(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        light.findViewById(R.id.play).performClick();
        // With random play on, the group is picked at random, so either group's first prompt is
        // accepted.
        AppHost.waitFor(() -> AppHost.texts(light).contains("准备") || AppHost.texts(light).contains("开启近光灯"), 10000);
        assertTrue(Config.isSimLightRandomPlay);
    }

    private static void advance(long millis) {
        // Idles the main looper for the given milliseconds, running any delayed tasks that fall
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Same search as for subject two, but it looks for the page holding sim_light and returns null
     * until that page's view exists.
     */
    private static View subjectThree(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page.getView() != null && page.getView().findViewById(R.id.sim_light) != null) return page.getView();
                }
            }
        }
        return null;
    }
}
