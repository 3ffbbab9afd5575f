package com.evbelor.student.activity.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.fragment.brush.BrushVodFragment;
import com.evbelor.student.view.MyJZVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The video feed from the subject 1 home: vertical pages played through the local proxy, like, collect, the
 * progress sheet, the 20 free videos (then login, then the pay page), past them as a VIP (set here by the test), the
 * end sheet with the next group and the exam, and a reopened feed kept at the free limit once the VIP is gone.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoJobTest {

    /** The user's upward swipe over the pager. */
    static void swipeUp(View pager) {
        long t = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f;
        float from = pager.getHeight() * 0.8f;
        float to = pager.getHeight() * 0.1f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
        AppHost.idle();
        SystemClock.sleep(1000);
        AppHost.idle();
    }

    static VideoActivity openFeed(MainActivity main) {
        main.findViewById(R.id.nav_exam).performClick();
        AppHost.idle();
        main.findViewById(R.id.fragment_k1_tixing).performClick();
        VideoActivity video = AppHost.next(main);
        AppHost.waitFor(() -> video.vodAdater != null && video.vodAdater.getCurrentFragment() != null, 10000);
        return video;
    }

    /** The page's video played to its end. */
    static void playToTheEnd(VideoActivity video) {
        ((MyJZVideoPlayer) video.vodAdater.getCurrentFragment().getView().findViewById(R.id.videoView)).onAutoCompletion();
        AppHost.idle();
    }

    static String text(BrushVodFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void videoFeedFromTheSubjectHome() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        MainActivity main = AppHost.startToMain();
        VideoActivity video = openFeed(main);
        System.out.println(AppHost.screen(video));
        assertEquals(25, video.vodList.size());
        BrushVodFragment page = video.vodAdater.getCurrentFragment();
        MyJZVideoPlayer player = page.getView().findViewById(R.id.videoView);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().startsWith("http://127.0.0.1:"));
        assertEquals("4%", text(page, R.id.vodProgress));

        // like (the backend counts it), collect (kept on the phone), the progress sheet
        assertEquals("40", text(page, R.id.vodzan));
        page.getView().findViewById(R.id.zanPanel).performClick();
        AppHost.waitFor(() -> "41".equals(text(page, R.id.vodzan)), 10000);
        page.getView().findViewById(R.id.collectPanel).performClick();
        assertEquals("已收藏", text(page, R.id.collect));
        page.getView().findViewById(R.id.progressPanel).performClick();
        AppHost.idle();
        assertEquals("1/25", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.vod_position)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // the 20th video is the last free one: a video played to its end moves on until there, then the login is asked
        View pager = video.findViewById(R.id.viewPagerVod);
        swipeUp(pager);
        assertEquals(1, video.vodViewPager.getCurrentItem());
        video.vodViewPager.setCurrentItem(18, false);
        AppHost.idle();
        playToTheEnd(video);
        assertEquals(19, video.vodViewPager.getCurrentItem());
        swipeUp(pager);
        assertEquals(19, video.vodViewPager.getCurrentItem());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        AccountSteps.phoneLogin(AppHost.next(video), "13600136022");

        // logged in but not VIP: the pay page
        swipeUp(pager);
        assertEquals(19, video.vodViewPager.getCurrentItem());
        Intent pay = shadowOf(video).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url").contains("#/pay?token="));

        // a VIP goes on to the end, where the end sheet offers the exam and the next group
        MyApplication.getMyApp().getUser_2().setK14Vip(1);
        playToTheEnd(video);
        assertEquals(20, video.vodViewPager.getCurrentItem());
        video.vodViewPager.setCurrentItem(24, false);
        AppHost.idle();
        swipeUp(pager);
        List<String> end = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        System.out.println("end sheet: " + end);
        ShadowDialog.getLatestDialog().findViewById(R.id.go_exam).performClick();
        AppHost.idle();
        assertEquals(K1SimExamPreActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        swipeUp(pager);
        ShadowDialog.getLatestDialog().findViewById(R.id.next_group).performClick();
        AppHost.waitFor(() -> video.vodAdater.getCurrentFragment() != null && video.vodViewPager.getCurrentItem() == 0, 10000);

        // the feed reopened without VIP starts at the last free video, whatever the place it was left at
        video.vodViewPager.setCurrentItem(22, false);
        AppHost.idle();
        video.findViewById(R.id.title_back_icon).performClick();
        AppHost.returnTo(main);
        MyApplication.getMyApp().getUser_2().setK14Vip(0);
        VideoActivity again = openFeed(main);
        assertEquals(19, again.vodViewPager.getCurrentItem());
    }
}
