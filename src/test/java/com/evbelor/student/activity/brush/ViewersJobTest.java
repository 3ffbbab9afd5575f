package com.evbelor.student.activity.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evbelor.student.AppHost;
import com.evbelor.student.FullScreenPlayActivity;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.config.Config;
import com.evbelor.student.view.JzPlayer;
import com.evbelor.student.view.ViewPager;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewers: a brush question's video full screen, the landscape picture and video viewers as the exam-room
 * screen opens them, and the WAV test screen (nothing in the app starts it), whose file the backend replacement serves.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ViewersJobTest {

    @Test
    public void fullScreenLandscapeViewersAndWavTest() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        MainActivity main = AppHost.startToMain();
        Config.isPlaySoundEffect = false; // the answer sounds are BrushJobTest's

        // question 1001 of the brush feed has a video, shown with the explanation after a wrong answer: its full-screen
        // button opens the full-screen player
        Fragment brush = main.getSupportFragmentManager().findFragmentByTag("brushMainTag");
        ViewPager pager = brush.getView().findViewById(R.id.viewPager2);
        AppHost.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 25, 20000);
        pager.setCurrentItem(25, false);
        AppHost.idle();
        Fragment card = brush.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":25");
        ViewGroup options = card.getView().findViewById(R.id.optItemPanel);
        options.getChildAt(1).performClick();
        AppHost.idle();
        JzPlayer video = card.getView().findViewById(R.id.videoView);
        assertTrue(video.isShown());
        video.findViewById(R.id.fullscreen).performClick();
        Intent full = null;
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(FullScreenPlayActivity.class.getName())) full = i;
        }
        assertEquals("https://app.example/resources/video/q1001.mp4?lands=1", full.getStringExtra("url"));
        FullScreenPlayActivity screen = AppHost.start(full);
        assertNotEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        JzPlayer player = screen.findViewById(R.id.videoView);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().startsWith("http://127.0.0.1:"));
        screen.findViewById(R.id.title_back_icon).performClick();
        assertTrue(screen.isFinishing());

        // the landscape viewers close on a tap, and at once without a picture or video
        Activity picture = AppHost.start(new Intent(main, CheckBigPicLandActivity.class).putExtra("url", "file:///android_asset/imgs/sign_red_circle.png"));
        picture.findViewById(R.id.topPanel).performClick();
        assertTrue(picture.isFinishing());
        Activity clip = AppHost.start(new Intent(main, CheckBigVideoLandActivity.class).putExtra("url", "https://app.example/resources/video/q1003.mp4"));
        assertTrue(clip.findViewById(R.id.videoView).isShown());
        clip.findViewById(R.id.topPanel).performClick();
        assertTrue(clip.isFinishing());
        assertTrue(AppHost.start(new Intent(main, CheckBigVideoLandActivity.class)).isFinishing());

        // the WAV test screen plays its file from the backend replacement
        Activity wav = AppHost.start(new Intent(main, TestWavActivity.class));
        System.out.println(AppHost.screen(wav));
        View play = ((ViewGroup) wav.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) play).getChildAt(0).performClick();
        AppHost.idle();
        ShadowMediaPlayer last = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("http://127.0.0.1:" + AppHost.backend().port() + "/resources/audio/k1/femal/10000_17.wav"), last.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
    }
}
