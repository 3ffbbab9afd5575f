/*
 * Collects and hides things across three places in the app, then finds each one under the Me tab.
 * Brush answers a question, hides it and collects it; the subject 1 video feed collects a video;
 * the subject 2 tab stars a skill video page. Under My collections it checks every tab, with its
 * count and the screen each entry opens. It then checks that the hidden list holds the same
 * question. brushCard, option, count and drain are package-level helpers that reach into the brush
 * pager, option rows and grids.
 */
package com.evbelor.student.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.config.Config;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.exam.K1DatiActivity;
import com.evbelor.student.activity.exam.VodActivity;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.fragment.exam.ExamFragment;
import com.evbelor.student.fragment.exam.K2Fragment;
import com.evbelor.student.fragment.me.MeSteps;
import com.evbelor.student.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.jzvd.Jzvd;

/**
 * What a user collects and hides, found again under the Me tab: a brush question (its collection opens the
 * question pages, whose third title tab is the test video feed), a video favourite from a subject 2 skill page,
 * a brush video (it opens in its own vertical feed), and the hidden question.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CollectJobTest {

    /** The brush tab's current quiz card. */
    static View brushCard(MainActivity main) {
        // Opens the brush tab and returns the current page's view, found by the tag built from the
        // pager id and current item; the wait covers the time before that page's fragment is
        // added.
        main.findViewById(R.id.nav_brush).performClick();
        Fragment brush = main.getSupportFragmentManager().findFragmentByTag("brushMainTag");
        ViewPager pager = brush.getView().findViewById(R.id.viewPager2);
        AppHost.waitFor(() -> brush.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()) != null, 20000);
        return brush.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView();
    }

    static View option(View card, String text) {
        ViewGroup options = card.findViewById(R.id.optItemPanel);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Option rows are matched on their choice_text by exact equality, and a missing option
            // fails the test.
            if (text.equals(((TextView) options.getChildAt(i).findViewById(R.id.choice_text)).getText().toString())) {
                return options.getChildAt(i);
            }
        }
        throw new AssertionError("no option " + text);
    }

    static int count(Fragment tab, int gridId) {
        // Counts adapter items, not laid-out children, so rows off screen count too.
        return ((AdapterView<?>) tab.getView().findViewById(gridId)).getCount();
    }

    static void drain(Activity screen) {
        // Empties the queue of intents the screen has started, so later reads see only screens
        // asked for after this point.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // screens asked for on the way
        }
    }

    @Test
    public void collectedAndHiddenThingsUnderTheMeTab() throws Exception {
        // Without media info for a data source, Robolectric's shadow media player rejects it, so
        // every source is given a 300 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        MainActivity main = MeSteps.openMe();
        MeSteps.login(main, "13500135023");
        Config.isPlaySoundEffect = false; // the answer sounds are BrushJobTest's

        // the brush tab: question 1 answered right, hidden by a double tap, and collected
        View card = brushCard(main);
        // The first tap answers the question; the second and third make the double tap that hides
        // it, which is why it shows up later under 已隐藏题.
        option(card, "正确").performClick();
        option(card, "正确").performClick();
        option(card, "正确").performClick();
        card.findViewById(R.id.collectPanel).performClick();
        AppHost.idle();
        // Collecting or answering may start screens; they are dropped so that AppHost.next below
        // sees the video feed.
        drain(main);

        // the first video of the video feed collected
        main.findViewById(R.id.nav_exam).performClick();
        AppHost.idle();
        main.findViewById(R.id.fragment_k1_tixing).performClick();
        Activity feed = AppHost.next(main);
        // The feed's video page, with its collect button, is built after the activity starts.
        AppHost.waitFor(() -> feed.findViewById(R.id.collectPanel) != null, 10000);
        feed.findViewById(R.id.collectPanel).performClick();
        // The button's label switches to 已收藏 once the video is collected.
        assertEquals("已收藏", ((TextView) feed.findViewById(R.id.collect)).getText().toString());
        feed.findViewById(R.id.title_back_icon).performClick();
        AppHost.returnTo(main);

        // a subject 2 skill video page, starred
        ExamFragment exam = null;
        // Takes the ExamFragment among main's fragments; if there were several, the last one wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamFragment) exam = (ExamFragment) f;
        }
        ((com.google.android.material.tabs.TabLayout) exam.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppHost.idle();
        K2Fragment k2 = null;
        for (Fragment f : exam.getChildFragmentManager().getFragments()) {
            if (f instanceof K2Fragment) k2 = (K2Fragment) f;
        }
        AdapterView<?> skills = k2.getView().findViewById(R.id.gridview2);
        AppHost.waitFor(() -> skills.getCount() > 1, 10000);
        // Position 1 is the second skill, which is why the wait above needs more than one entry.
        skills.performItemClick(null, 1, 0);
        WebviewActivity skill = AppHost.next(main);
        // title_setting is the star on the skill video page; it records the video favourite
        // checked later as v20-2.
        skill.findViewById(R.id.title_setting).performClick();
        skill.finish();
        AppHost.returnTo(main);

        // my collections: the question, the video favourite, the brush video
        MyCollectActivity collect = AccountSteps.openMeEntry(main, "我的收藏");
        // The video favourite tab loads last; once it shows one entry, the question lists are read
        // without their own wait.
        AppHost.waitFor(() -> count(collect.videoCollectFragment, R.id.gridview1) == 1, 10000);
        System.out.println(AppHost.screen(collect));
        AdapterView<?> questions = collect.subjectCollectK1.getView().findViewById(R.id.sub_list);
        assertEquals(1, questions.getCount());
        // The collected brush question is filed under subject 1 only, so subject 4's list is
        // empty.
        assertEquals(0, ((AdapterView<?>) collect.subjectCollectK4.getView().findViewById(R.id.sub_list)).getCount());
        // getView builds a fresh row for position 0, passed as the clicked view.
        questions.performItemClick(questions.getAdapter().getView(0, null, questions), 0, 0);
        K1DatiActivity pages = AppHost.next(collect);
        System.out.println(AppHost.screen(pages));
        assertTrue(AppHost.texts(pages).contains("驾驶机动车上道路行驶，应当随车携带机动车行驶证。"));
        // The third title tab of the question pages opens the test video feed in VodActivity.
        pages.findViewById(R.id.third).performClick();
        AppHost.idle();
        VodActivity tests = AppHost.next(pages);
        Jzvd clip = tests.findViewById(R.id.videoView);
        // The clip's URL points at a local address, served by the test's backend.
        assertTrue(clip.jzDataSource.getCurrentUrl().toString().startsWith("http://127.0.0.1:"));
        System.out.println(AppHost.screen(tests));

        // Tab index 2 holds the video favourites, index 3 the brush videos.
        collect.tabLayout.getTabAt(2).select();
        AdapterView<?> favourites = collect.videoCollectFragment.getView().findViewById(R.id.gridview1);
        favourites.performItemClick(favourites.getAdapter().getView(0, null, favourites), 0, 0);
        Intent video = shadowOf(collect).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v20-2", video.getStringExtra("videoid"));

        collect.tabLayout.getTabAt(3).select();
        AdapterView<?> vods = collect.brushVodCollectFragment.getView().findViewById(R.id.gridview1);
        assertEquals(1, vods.getCount());
        vods.performItemClick(vods.getAdapter().getView(0, null, vods), 0, 0);
        CheckBrushVodCollectActivity saved = AppHost.next(collect);
        // vodAdater is set only after the saved list has loaded, so list is read after this wait.
        AppHost.waitFor(() -> saved.vodAdater != null, 10000);
        System.out.println(AppHost.screen(saved));
        assertEquals(1, saved.list.size());
        assertEquals("b1-1", saved.list.get(0).getUuid());

        // the hidden questions
        collect.finish();
        AppHost.returnTo(main);
        BrushVisiableActivity hidden = AccountSteps.openMeEntry(main, "已隐藏题");
        System.out.println(AppHost.screen(hidden));
        AdapterView<?> hiddenK1 = hidden.subjectVisiableK1.getView().findViewById(R.id.sub_list);
        assertEquals(1, hiddenK1.getCount());
        hiddenK1.performItemClick(hiddenK1.getAdapter().getView(0, null, hiddenK1), 0, 0);
        // The hidden entry opens the same question that was collected, checked by its text.
        assertTrue(AppHost.texts(AppHost.next(hidden)).contains("驾驶机动车上道路行驶，应当随车携带机动车行驶证。"));
    }
}
