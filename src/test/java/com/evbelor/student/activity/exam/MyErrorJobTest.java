/*
 * Checks the error book. After a bank update, one wrong answer in chapter 1 and one in chapter 3
 * give two faults, listed under a knowledge point and under the "other" group. The test then opens
 * the other group and sequential practice of all the faults, and clears them through the confirm
 * dialog. Each screen is finished and returnTo is called before the next one is opened from the
 * exam tab.
 */
package com.evbelor.student.activity.exam;

import static com.evbelor.student.activity.exam.ExamSteps.option;
import static com.evbelor.student.activity.exam.ExamSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.dialog.UpdateTiKuDialog;
import com.evbelor.student.fragment.me.MeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My errors, grouped by knowledge point with an "other" group for questions outside any; practise them, clear them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyErrorJobTest {

    @Test
    public void faultsGroupedPractisedCleared() throws Exception {
        // the bank update leaves question 1003 in its chapter only, outside every knowledge point
        MainActivity main = MeSteps.openMe(AppHost.startToMain());
        MeSteps.tapItem(main, R.id.gridview1, "更新题库");
        // The update can take a while to download and apply, and its dialog appears only when it
        // is done; it is dismissed so that the later clear dialog is the latest one.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateTiKuDialog, 20000);
        ShadowDialog.getLatestDialog().dismiss();

        // wrong answers in chapter 1 (question 1, knowledge point 驾驶证和机动车管理) and chapter 3 (question 1003)
        Activity special = ExamSteps.openFromExamTab(main, R.id.fragment_k1_zuan);
        Activity chapter1 = ExamSteps.tapCell(special, R.id.gridview3, 0);
        ExamSteps.soundOff(chapter1);
        option(chapter1, 1).performClick();
        chapter1.finish();
        AppHost.returnTo(special);
        Activity chapter3 = ExamSteps.tapCell(special, R.id.gridview3, 2);
        assertEquals("1/8", text(chapter3, R.id.ti_num));
        // Cell 7 of chapter 3's grid jumps to the eighth and last question, taking the counter
        // from 1/8 to 8/8.
        ExamSteps.tapCell(chapter3, R.id.gridview, 7);
        assertEquals("8/8", text(chapter3, R.id.ti_num));
        option(chapter3, 0).performClick();
        // Choosing option 0 alone does not answer this question; confirmAnswer submits the choice,
        // after which the error count reads 1.
        ExamSteps.page(chapter3).findViewById(R.id.confirmAnswer).performClick();
        AppHost.idle();
        assertEquals("1", text(chapter3, R.id.error_num));
        chapter3.finish();
        special.finish();
        AppHost.returnTo(main);

        Activity errors = ExamSteps.openFromExamTab(main, R.id.fragment_k1_error);
        System.out.println(AppHost.screen(errors));
        assertEquals("2", text(errors, R.id.error_num));
        // The joined texts end with the two groups and their counts: one fault under the knowledge
        // point and one under "other".
        assertTrue(String.join("|", AppHost.texts(errors)).endsWith("驾驶证和机动车管理|1|其他|1"));

        // Row 1 is the "other" group, holding only question 1003.
        Activity other = ExamSteps.tapCell(errors, R.id.listview, 1);
        assertEquals("1/1", text(other, R.id.ti_num));
        assertTrue(AppHost.texts(other).contains("驾驶机动车在雨天行驶时，以下哪些做法是正确的？"));
        other.finish();
        AppHost.returnTo(errors);
        errors.findViewById(R.id.seq_practise).performClick();
        Activity all = AppHost.next(errors);
        // Sequential practice runs over both faults, so its counter starts at 1/2.
        assertEquals("1/2", text(all, R.id.ti_num));
        all.finish();
        AppHost.returnTo(errors);

        // Clearing asks for confirmation first; once confirmed, the count is 0, the list is empty
        // and the clear button is hidden.
        errors.findViewById(R.id.clearMyError).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(ask.getWindow().getDecorView()).contains("清空错题后，数据无法恢复，是否需要清空?"));
        ask.findViewById(R.id.confirm).performClick();
        AppHost.idle();
        assertEquals("已清空错题", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(errors, R.id.error_num));
        assertEquals(0, ((ListView) errors.findViewById(R.id.listview)).getCount());
        assertEquals(View.GONE, errors.findViewById(R.id.clearMyError).getVisibility());
    }
}
