package com.evbelor.student.fragment.brush;

import static com.evbelor.student.fragment.brush.BrushJobTest.asset;
import static com.evbelor.student.fragment.brush.BrushJobTest.option;
import static com.evbelor.student.fragment.brush.BrushJobTest.page;
import static com.evbelor.student.fragment.brush.BrushJobTest.players;
import static com.evbelor.student.fragment.brush.BrushJobTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.bean.BrushQuestionBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the brush feed rests on: the queue's order and kept position, the answer sounds, the upload every 20
 * answers, the Bayesian pass estimate the progress shows, and the double-tap hide toggle.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BrushRulesTest {

    static List<Integer> queue() {
        List<Integer> ids = new ArrayList<>();
        for (BrushQuestionBean b : BrushQuestionController.getInstance().getList()) ids.add(b.getQid());
        return ids;
    }

    @Test
    public void queueSoundsUploadEstimateAndHideToggle() throws Exception {
        BrushJobTest.listenToPlayers();
        MainActivity main = AppHost.startToMain();
        BrushMainFragment brush = BrushJobTest.brushTab(main);

        // the server's subject 1 pool for Beijing in its order: no VIP-only or other city's question, the ad page
        // after the question that carries one, the score page last
        List<Integer> expected = new ArrayList<>();
        for (int id = 1; id <= 25; id++) expected.add(id);
        expected.addAll(Arrays.asList(1001, 1002, -1, 1003, -2));
        assertEquals(expected, queue());

        // 18 right answers, then a wrong one (its sound, the explanation), then a right one with the sound off
        for (int i = 0; i < 18; i++) {
            option(page(brush, i), true).performClick();
        }
        BrushFragment wrong = page(brush, 18);
        option(wrong, false).performClick();
        AppHost.idle();
        assertEquals(asset("audio/error.mp3"), playing());
        assertTrue(wrong.getView().findViewById(R.id.beiti_panel).isShown());
        Config.isPlaySoundEffect = false;
        int created = players.size();
        option(page(brush, 19), true).performClick();
        assertEquals(created, players.size());

        // the progress goes up with the 20th answer left behind, not before
        assertEquals(20, StudentDataBaseHelper.getInstance().getDatiTotal(-1, 1, true).size());
        assertNull(StudentDataBaseHelper.getInstance().getSyncVersion());
        page(brush, 20);
        AppHost.waitFor(() -> StudentDataBaseHelper.getInstance().getSyncVersion() != null, 10000);
        assertTrue(StudentDataBaseHelper.getInstance().getDatiTotal(-1, 1, true).isEmpty());

        // the estimate is the mean of each question's chance: 13 true/false ones right once (0.7 -> 0.838), 6 single
        // choice ones right once (0.7 -> 0.910), the wrong one and the rest at their rate (0.7 x 7, 0.85, 0.55)
        page(brush, 20).getView().findViewById(R.id.progressPanel).performClick();
        List<String> progress = BrushJobTest.dialogTexts();
        assertEquals(Arrays.asList("20/28", "19", "1", "95%", "0%", "80分"), progress.subList(0, 6));

        // a quick double tap on the right answer hides the question, a slow one does nothing, a quick one shows it again
        BrushFragment card = page(brush, 20);
        View right = option(card, true);
        right.performClick();
        right.performClick();
        right.performClick();
        AppHost.idle();
        assertEquals("该题将不再出现，可在\"我的-已隐藏题\"里面找回", ShadowToast.getTextOfLatestToast());
        assertTrue(StudentDataBaseHelper.getInstance().isBrushQuestionVisiable(21, 1, -1));
        Thread.sleep(400);
        right.performClick();
        assertTrue(StudentDataBaseHelper.getInstance().isBrushQuestionVisiable(21, 1, -1));
        right.performClick();
        AppHost.idle();
        assertEquals("已取消隐藏", ShadowToast.getTextOfLatestToast());
        assertFalse(StudentDataBaseHelper.getInstance().isBrushQuestionVisiable(21, 1, -1));

        // a later start shows the same queue at the same place
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the guides asked for on the way
        }
        Activity again = AppHost.launch();
        AppHost.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null, 20000);
        MainActivity later = AppHost.next(again);
        BrushMainFragment laterBrush = BrushJobTest.brushTab(later);
        assertEquals(expected, queue());
        assertEquals(20, laterBrush.brushViewPager.getCurrentItem());
        assertEquals(21, laterBrush.brushAdapter.getCurrentFragment().vodDataBean.getQid());
    }
}
