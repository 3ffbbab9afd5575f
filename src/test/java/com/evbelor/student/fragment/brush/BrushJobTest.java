package com.evbelor.student.fragment.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.brush.BrushVisiableGuideActivity;
import com.evbelor.student.activity.brush.CheckBigPicActivity;
import com.evbelor.student.activity.brush.CheckBigVideoActivity;
import com.evbelor.student.activity.homepage.SelectCityActivity;
import com.evbelor.student.database.StudentDataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The brush tab the app starts on: the quiz card (answer with its sound, the hide guide, collect, the progress
 * and info dialogs, the big picture and video), the recite pager from the title toggle, the subject switch, the city,
 * and the progress uploaded when the user leaves.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BrushJobTest {

    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** Players report what they play: assets by their offset in the app's package. */
    static void listenToPlayers() {
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
    }

    /** What the last player created plays, when it plays. */
    static DataSource playing() {
        ShadowMediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
        return last != null && last.getState() == ShadowMediaPlayer.State.STARTED ? last.getDataSource() : null;
    }

    static DataSource asset(String name) throws Exception {
        try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(name)) {
            return DataSource.toDataSource("asset@" + afd.getStartOffset());
        }
    }

    static BrushMainFragment brushTab(MainActivity main) {
        BrushMainFragment brush = (BrushMainFragment) main.getSupportFragmentManager().findFragmentByTag("brushMainTag");
        AppHost.waitFor(() -> brush.brushAdapter.getCurrentFragment() != null, 20000);
        return brush;
    }

    /** The option of the card whose text is the given one. */
    static View option(BrushFragment card, String text) {
        ViewGroup options = card.getView().findViewById(R.id.optItemPanel);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (text.equals(((TextView) options.getChildAt(i).findViewById(R.id.choice_text)).getText().toString())) {
                return options.getChildAt(i);
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** The card's first right (or wrong) option of a question with one answer. */
    static View option(BrushFragment card, boolean right) {
        ViewGroup options = card.getView().findViewById(R.id.optItemPanel);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (card.bean.getAnswer().contains(options.getChildAt(i).getTag().toString()) == right) {
                return options.getChildAt(i);
            }
        }
        throw new AssertionError("no such option");
    }

    /** Swipes the quiz pager to a page and returns its card. */
    static BrushFragment page(BrushMainFragment brush, int position) {
        brush.brushViewPager.setCurrentItem(position, false);
        AppHost.idle();
        return brush.brushAdapter.getCurrentFragment();
    }

    static List<String> dialogTexts() {
        AppHost.idle();
        List<String> texts = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().dismiss();
        return texts;
    }

    @Test
    public void brushTabFromTheStart() throws Exception {
        listenToPlayers();
        MainActivity main = AppHost.startToMain();
        BrushMainFragment brush = brushTab(main);
        System.out.println(AppHost.screen(main));
        View quiz = brush.getView().findViewById(R.id.viewPager2);
        View recite = brush.getView().findViewById(R.id.viewPager);
        assertTrue(quiz.isShown());
        assertFalse(recite.isShown());
        BrushFragment card = brush.brushAdapter.getCurrentFragment();
        assertEquals("驾驶机动车上道路行驶，应当随车携带机动车行驶证。", ((TextView) card.getView().findViewById(R.id.tiTitle)).getText().toString());

        // a right answer: the right sound, and the guide to hiding a question by a double tap
        option(card, "正确").performClick();
        AppHost.idle();
        assertEquals(asset("audio/right.mp3"), playing());
        Activity guide = AppHost.next(main);
        assertTrue(guide instanceof BrushVisiableGuideActivity);
        System.out.println(AppHost.screen(guide));
        guide.findViewById(R.id.known).performClick();
        assertTrue(guide.isFinishing());
        option(card, "正确").performClick();
        option(card, "正确").performClick();
        AppHost.idle();
        assertEquals("该题将不再出现，可在\"我的-已隐藏题\"里面找回", ShadowToast.getTextOfLatestToast());
        assertTrue(StudentDataBaseHelper.getInstance().isBrushQuestionVisiable(1, 1, -1));

        // collect, then the progress and the question's info
        card.getView().findViewById(R.id.collectPanel).performClick();
        assertTrue(StudentDataBaseHelper.getInstance().isCollected(1, -1, 1));
        card.getView().findViewById(R.id.progressPanel).performClick();
        List<String> progress = dialogTexts();
        System.out.println("progress dialog: " + progress);
        assertEquals("1/28", progress.get(0));
        card.getView().findViewById(R.id.commentPanel).performClick();
        List<String> info = dialogTexts();
        System.out.println("info dialog: " + info);
        assertEquals("共答题1次", info.get(0));
        assertEquals("己连续答对1次", info.get(1));

        // the picture of question 6 and the video picture of question 1003 open big
        page(brush, 5).getView().findViewById(R.id.image).performClick();
        Intent big = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckBigPicActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("file:///android_asset/imgs/sign_red_circle.png", big.getStringExtra("url"));
        System.out.println(AppHost.screen(AppHost.start(big)));
        page(brush, 28).getView().findViewById(R.id.videoPanel).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckBigVideoActivity.class.getName(), video.getComponent().getClassName());
        AppHost.start(video);

        // the title's recite toggle shows the recite pager with the explanation, and back
        brush.brushViewPager.setCurrentItem(0, false);
        AppHost.idle();
        brush.titleFragment.getView().findViewById(R.id.middle).performClick();
        AppHost.idle();
        assertFalse(quiz.isShown());
        assertTrue(recite.isShown());
        System.out.println(AppHost.screen(main));
        assertTrue(AppHost.texts(brush.brushDetailAdater.getCurrentFragment().getView()).contains("机动车上路行驶时，驾驶人应随车携带行驶证，以备交通警察检查。"));
        brush.titleFragment.getView().findViewById(R.id.left).performClick();
        AppHost.idle();
        assertTrue(quiz.isShown());
        assertFalse(recite.isShown());

        // the city label asks for a city
        brush.titleFragment.getView().findViewById(R.id.exam_location).performClick();
        assertEquals(SelectCityActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // leaving the app uploads the progress: the backend's sync version is kept and nothing is left to send
        AppHost.leave(main);
        AppHost.waitFor(() -> StudentDataBaseHelper.getInstance().getSyncVersion() != null, 10000);
        assertTrue(StudentDataBaseHelper.getInstance().getDatiTotal(-1, 1, true).isEmpty());
        AppHost.returnTo(main);

        // the subject switch: subject 4's queue
        brush.titleFragment.getView().findViewById(R.id.brush_subject).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.brush_subject).performClick();
        AppHost.waitFor(() -> brush.brushAdapter.getCurrentFragment() != null
                && brush.brushAdapter.getCurrentFragment().vodDataBean.getQid() == 20001, 20000);
        System.out.println(AppHost.screen(main));
        assertEquals("科四", ((TextView) brush.titleFragment.getView().findViewById(R.id.brush_subject)).getText().toString());

        // turning the phone rebuilds the quiz and recite cards from their arguments
        main.recreate();
        AppHost.idle();
    }
}
