/*
 * Logs in from the Me tab, opens the scores web page and calls its "android" JS bridge's
 * on3DScoreTrack as the page would, first for score "2", which the backend knows, then for "99",
 * which it refuses. For the known score the replay screen opens and, once the engine reports its
 * scene loaded, the track reaches the engine as an InitDatas message in UnityPlayer.sentMessages.
 * For the unknown score the hint shows the refusal and no such message is sent. The message list
 * is static, so it is cleared between the two requests.
 */
package com.evbelor.student.activity;

import static com.evbelor.student.fragment.me.MeSteps.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.me.User3DTrackActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.fragment.me.MeSteps;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.comunication.UnityInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The score page asks for the 3D replay of one of the user's device scores; the backend hands over its track. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScoreTrackJobTest {

    @Test
    public void aScoresTrackReplaysInThe3DViewAndAnUnknownScoreIsRefused() throws Exception {
        MainActivity main = MeSteps.openMe();
        MeSteps.login(main, "13800138000");
        // The bridge takes the user id as a string, so the logged-in user's numeric id is
        // converted here.
        String userId = String.valueOf(MyApplication.getMyApp().getUser_2().getUserId());
        WebviewActivity web = AppHost.start(tapItem(main, R.id.gridview, "我的成绩"));
        // The bridge object is looked up under the name "android" on the platform WebView that
        // lies under the screen's X5 view.
        WebviewActivity.JsInteration bridge = (WebviewActivity.JsInteration) shadowOf(WebviewJobTest.page(web)).getJavascriptInterface("android");

        // The second argument selects the score; "2" is one the backend holds for this user.
        bridge.on3DScoreTrack(20, "2", userId, "0", "1", "2");
        User3DTrackActivity replay = AppHost.next(web);
        ((UnityInterface) main).OnUnityLoaded(); // the engine reports its scene loaded
        // The track arrives asynchronously, so the test polls for up to 10 seconds until an
        // InitDatas message appears.
        AppHost.waitFor(() -> UnityPlayer.sentMessages.stream().anyMatch(m -> m.contains("|InitDatas|")), 10000);
        System.out.println(AppHost.screen(replay));
        // The get() cannot fail here, because the wait above only returns once a matching message
        // exists.
        String track = UnityPlayer.sentMessages.stream().filter(m -> m.contains("|InitDatas|")).findFirst().get();
        assertTrue(track.contains("\"t\":902"));
        // The hint is hidden once the track has been delivered.
        assertEquals(View.GONE, replay.findViewById(R.id.text_hint_3d).getVisibility());

        replay.finish();
        // Returning to the web screen lets AppHost.next see the replay screen the second request
        // starts.
        AppHost.returnTo(web);
        // Clearing the shared list means the final assertion only sees messages from the refused
        // request.
        UnityPlayer.sentMessages.clear();
        bridge.on3DScoreTrack(20, "99", userId, "0", "1", "2");
        User3DTrackActivity unknown = AppHost.next(web);
        AppHost.waitFor(() -> "获取考试轨迹失败：成绩不存在".equals(MeSteps.text(unknown, R.id.text_hint_3d)), 10000);
        // Besides the refusal text, nothing is handed to the engine.
        assertFalse(UnityPlayer.sentMessages.stream().anyMatch(m -> m.contains("|InitDatas|")));
    }
}
