package com.evbelor.student.fragment.brush;

import static com.evbelor.student.fragment.brush.BrushJobTest.asset;
import static com.evbelor.student.fragment.brush.BrushJobTest.option;
import static com.evbelor.student.fragment.brush.BrushJobTest.page;
import static com.evbelor.student.fragment.brush.BrushJobTest.players;
import static com.evbelor.student.fragment.brush.BrushJobTest.playing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.fragment.me.MeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The audio player on the brush cards: the answer sound from the app's assets, and a question's skill audio,
 * which the backend replacement serves (URLConfig's address under the backend setting) and only a VIP (set here by the
 * test) gets; a user who is not VIP gets the pay page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SkillAudioJobTest {

    @Test
    public void skillAudioFromTheBackendAndAnswerSoundsFromTheAssets() throws Exception {
        BrushJobTest.listenToPlayers();
        MainActivity main = MeSteps.openMe();
        MeSteps.login(main, "13500135030");
        main.findViewById(R.id.nav_brush).performClick();
        BrushMainFragment brush = BrushJobTest.brushTab(main);

        // question 1001 (its skill audio is 1001.wav): the right answer's sound from the assets
        BrushFragment card = page(brush, 25);
        assertEquals(1001, card.vodDataBean.getQid());
        option(card, true).performClick();
        AppHost.idle();
        assertEquals(asset("audio/right.mp3"), playing());

        // not VIP: the skill audio asks for the pay page
        int created = players.size();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the hide guide shown after the first right answer
        }
        card.getView().findViewById(R.id.audio_play_icon).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(created, players.size());

        // a VIP hears it from the backend replacement, and a second tap pauses it
        MyApplication.getMyApp().getUser_2().setK14Vip(1);
        card.getView().findViewById(R.id.audio_play_icon).performClick();
        AppHost.idle();
        String audio = "http://127.0.0.1:" + AppHost.backend().port() + "/resources/audio/k1/male/1001.wav";
        assertEquals(DataSource.toDataSource(audio), playing());
        try (InputStream served = new URL(audio).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/www/resources/audio/k1/male/1001.wav")), served.readAllBytes());
        }
        card.getView().findViewById(R.id.audio_play_icon).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(players.size() - 1).getState());

        // the recite card plays the same audio
        brush.titleFragment.getView().findViewById(R.id.middle).performClick();
        AppHost.idle();
        BrushDetailFragment recite = brush.brushDetailAdater.getCurrentFragment();
        assertEquals(1001, recite.vodDataBean.getQid());
        recite.getView().findViewById(R.id.audio_play_icon).performClick();
        AppHost.idle();
        assertEquals(DataSource.toDataSource(audio), playing());
        assertTrue(players.size() > created + 1);
    }
}
