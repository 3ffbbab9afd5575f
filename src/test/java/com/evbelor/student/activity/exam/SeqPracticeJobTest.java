/*
 * Walks subject 1 ordered practice through in one test: the pre-screen, the question pager, the
 * settings dialog, one wrong and one right answer, the recite/answer toggle, the chapter map, then
 * leaving and reopening. Static Config flags and the StudentDataBaseHelper singleton carry state
 * from step to step, so the steps must run in this order. The fault recorded at question 1 later
 * shows as the error count, and the pager item 8 left at the end is where the next visit opens.
 */
package com.evbelor.student.activity.exam;

import static com.evbelor.student.activity.exam.ExamSteps.option;
import static com.evbelor.student.activity.exam.ExamSteps.page;
import static com.evbelor.student.activity.exam.ExamSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.K1SeqSettingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Practice in order, with its answer/recite switch, settings, chapter map and the position kept between visits. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SeqPracticeJobTest {

    @Test
    public void practiseInOrder() throws Exception {
        Activity pre = ExamSteps.openFromExamTab(AppHost.startToMain(), R.id.frament_k1_shunxu);
        System.out.println(AppHost.screen(pre));
        // 25 questions are undone before any answer; the same bank size shows as "1/25" in the
        // pager.
        assertEquals("25", text(pre, R.id.undo_num));
        pre.findViewById(R.id.start_practice).performClick();
        Activity dati = AppHost.next(pre);
        System.out.println(AppHost.screen(dati));
        List<String> shown = AppHost.texts(dati);
        assertTrue(shown.contains("答题") && shown.contains("背题") && shown.contains("1/25"));
        // The chapter panel starts hidden; only the tap on ti_num further down brings it up.
        assertEquals(View.GONE, dati.findViewById(R.id.chapter_panel).getVisibility());

        // settings dialog: sound off (see ExamSteps.soundOff), night on, another speaker, the smallest text
        dati.findViewById(R.id.title_setting).performClick();
        // idle lets the click's dialog show before getLatestDialog is read.
        AppHost.idle();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof K1SeqSettingDialog && settings.isShowing());
        ((Switch) settings.findViewById(R.id.play_sound_effect)).setChecked(false);
        ((Switch) settings.findViewById(R.id.night_mode)).setChecked(true);
        Spinner speaker = settings.findViewById(R.id.speaker_name);
        speaker.setSelection(1);
        AppHost.idle();
        // The switches write straight into static Config fields. Night mode turns the collect
        // label white. The auto-next flag stays true, and the right-answer step below relies on it
        // to move the pager on.
        assertFalse(Config.isPlaySoundEffect);
        assertTrue(Config.isNightMode);
        assertEquals(dati.getResources().getColor(R.color.white), ((TextView) dati.findViewById(R.id.collect)).getCurrentTextColor());
        assertTrue(Config.isSeqAutoNextWhenCorrect);
        // Spinner position 1 gives the speaker value "femal" exactly as spelled.
        assertEquals("femal", Config.speaker);
        View sizes = settings.findViewById(R.id.text_size_selector);
        // A down/up pair at x = 1, the selector's left edge, picks the smallest size, which the
        // settings store as 10.
        sizes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 10, 0));
        sizes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 10, 0));
        AppHost.idle();
        assertEquals(10, Config.newDatiTextSize);
        // Text sizes are in sp, so 10 becomes 10 × scaledDensity pixels on both the question title
        // and the counter.
        float sp = dati.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(10 * sp, ((TextView) page(dati).findViewById(R.id.tiTitle)).getTextSize(), 0.01);
        assertEquals(10 * sp, ((TextView) dati.findViewById(R.id.ti_num)).getTextSize(), 0.01);
        settings.dismiss();

        // a wrong answer is marked and kept as a fault
        option(dati, 1).performClick();
        AppHost.idle();
        // Index 1 is choice B, which is wrong for question 1. The explanation panel opens, the
        // error counter shows 1 and the database holds one fault.
        assertEquals("您选择：B", ExamSteps.pageText(dati, R.id.your_answer));
        assertEquals(View.VISIBLE, page(dati).findViewById(R.id.beiti_panel).getVisibility());
        assertEquals("1", text(dati, R.id.error_num));
        assertEquals(1, StudentDataBaseHelper.getInstance().getFalutNum(-1, 1));

        // a right answer goes on to the next question
        ViewPager vp = dati.findViewById(R.id.viewPager);
        // The pager is moved by hand to question 2; a right tap on option 0 there advances to item
        // 2, shown as "3/25".
        vp.setCurrentItem(1);
        AppHost.idle();
        option(dati, 0).performClick();
        // Polled for up to 3000 ms, as the move to item 2 need not happen within the click.
        AppHost.waitFor(() -> vp.getCurrentItem() == 2, 3000);
        assertEquals("1", text(dati, R.id.right_num));
        assertEquals("3/25", text(dati, R.id.ti_num));

        // recite mode shows the answer and locks the options; answer mode brings them back
        dati.findViewById(R.id.right).performClick();
        AppHost.idle();
        assertFalse(Config.isSeqDatiMode);
        assertEquals(View.VISIBLE, page(dati).findViewById(R.id.beiti_panel).getVisibility());
        assertEquals("答案：B", ExamSteps.pageText(dati, R.id.answer));
        assertFalse(option(dati, 0).isEnabled());
        dati.findViewById(R.id.left).performClick();
        AppHost.idle();
        assertTrue(Config.isSeqDatiMode);
        assertEquals(View.GONE, page(dati).findViewById(R.id.beiti_panel).getVisibility());
        assertTrue(option(dati, 0).isEnabled());

        // the chapter map: its first question of chapter 2 is question 9
        dati.findViewById(R.id.ti_num).performClick();
        AppHost.waitFor(() -> dati.findViewById(R.id.chapter_panel).getVisibility() == View.VISIBLE, 2000);
        // Child 1 of the map is chapter 2. Its first cell jumps to item 8, the 9th question, so
        // chapter 1 holds 8 questions.
        AdapterView<?> chapter2 = ((ViewGroup) dati.findViewById(R.id.datiMapView)).getChildAt(1).findViewById(R.id.gridview);
        chapter2.performItemClick(chapter2.getAdapter().getView(0, null, chapter2), 0, 0);
        AppHost.idle();
        assertEquals(8, vp.getCurrentItem());
        assertEquals("9/25", text(dati, R.id.ti_num));

        // leaving uploads the progress; the counts show on the screen before, and the next visit starts where this one ended
        assertNull(StudentDataBaseHelper.getInstance().getSyncVersion());
        dati.finish();
        AppHost.returnTo(pre);
        AppHost.waitFor(() -> StudentDataBaseHelper.getInstance().getSyncVersion() != null, 5000);
        System.out.println(AppHost.screen(pre));
        // 23 undone is 25 minus the 2 answered; 1 wrong and 1 right of the 2 answered give 50%.
        assertEquals("23", text(pre, R.id.undo_num));
        assertEquals("1", text(pre, R.id.error_num));
        assertEquals("50%", text(pre, R.id.correct_percent));
        pre.findViewById(R.id.start_practice).performClick();
        Activity again = AppHost.next(pre);
        // The new activity opens at item 8, where the finished one was left, and keeps the error
        // count of 1.
        assertEquals(8, ((ViewPager) again.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("9/25", text(again, R.id.ti_num));
        assertEquals("1", text(again, R.id.error_num));
    }
}
