package com.evbelor.student.activity.exam;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Steps the exam-tab tests share, as a user makes them: the exam tab's entries, grid cells, the question shown and its options. */
public final class ExamSteps {

    private ExamSteps() {
    }

    /** The exam tab of the main screen, then one of its subject-1 entries; returns the screen it opened. */
    public static <A extends Activity> A openFromExamTab(Activity main, int entry) {
        main.findViewById(R.id.nav_exam).performClick();
        AppHost.idle();
        main.findViewById(entry).performClick();
        return AppHost.next(main);
    }

    /** Taps a grid or list cell; returns the screen it opened, or null. */
    public static <A extends Activity> A tapCell(Activity screen, int gridId, int position) {
        AdapterView<?> grid = screen.findViewById(gridId);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getItemIdAtPosition(position));
        AppHost.idle();
        return AppHost.next(screen);
    }

    /** The page of the question shown now. */
    public static View page(Activity screen) {
        ViewPager vp = screen.findViewById(R.id.viewPager);
        return ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + vp.getCurrentItem()).getView();
    }

    /** Option A, B, C or D (0..3) of the question shown now. */
    public static View option(Activity screen, int index) {
        return ((ViewGroup) page(screen).findViewById(R.id.optItemPanel)).getChildAt(index);
    }

    /** Media as Robolectric plays it: every source known (the skill audio of the backend's questions). */
    public static void playMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * The question page's settings: answer sounds off. Robolectric can't close an asset's file descriptor on JDK 17
     * without --add-opens java.base/java.io, so the answer sounds can't play here.
     */
    public static void soundOff(Activity questions) {
        questions.findViewById(R.id.title_setting).performClick();
        AppHost.idle();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((Switch) settings.findViewById(R.id.play_sound_effect)).setChecked(false);
        settings.dismiss();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String pageText(Activity screen, int id) {
        return ((TextView) page(screen).findViewById(id)).getText().toString();
    }
}
