/*
 * Checks the scoring rules behind both simulated exams. One test drives a subject 4 exam in the
 * real-exam mode against the test backend. Questions found only on the server are fetched into the
 * local database, two right answers and six wrong ones force the hand-in, and a hand-in this quick
 * posts nothing. The other test builds HandInPaperDialog directly from made-up results to try the
 * 90-point pass line for subjects 1 and 4.
 */
package com.evbelor.student.activity.exam;

import static com.evbelor.student.activity.exam.SimExamSteps.answer;
import static com.evbelor.student.activity.exam.SimExamSteps.dialog;
import static com.evbelor.student.activity.exam.SimExamSteps.tap;
import static com.evbelor.student.activity.exam.SimExamSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.HandInPaperDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the simulated exams rest on: scoring per subject, the pass mark of 90, the forced hand-in past 10 penalty points. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SimExamRulesTest {

    /** Subject 4 in 模拟考场出题模式: the rule's questions missing locally are fetched, a right answer counts 2, the 6th error (12 points) forces the hand-in. */
    @Test
    public void subjectFourExamFetchesMissingQuestionsAndForcesTheHandInAtTheSixthError() throws Exception {
        MainActivity main = AppHost.startToMain();
        Config.isPlaySoundEffect = false; // see K1SimExamJobTest
        AccountSteps.phoneLogin(AccountSteps.openMeHeader(main), "13900000016");
        List<Integer> serverOnly = Arrays.asList(21001, 21002, 21003);
        // These three ids are absent locally at the start, so finding them after the exam opens
        // shows that they were fetched.
        assertEquals(0, StudentDataBaseHelper.getInstance().getExistsQuestionListByIds(serverOnly).size());

        SimExamSteps.subjectHome(main, 4).findViewById(R.id.fragment_k1_sim_panel).performClick();
        K1SimExamPreActivity pre = AppHost.next(main);
        ((Spinner) pre.findViewById(R.id.mode)).setSelection(1);
        AppHost.idle();
        System.out.println(AppHost.screen(pre));
        assertTrue(AppHost.texts(pre).containsAll(Arrays.asList("科目四模拟考试", "考试标准：45分钟，50题", "深挖考点、真实考场出题方式")));
        tap(pre, R.id.start_exam);
        K1SimExamActivity exam = AppHost.next(pre);
        TextView tiNum = exam.findViewById(R.id.ti_num);
        AppHost.waitFor(() -> tiNum.getText().length() > 0, 15000);
        // 34 base questions and the server's 3 of subject 4, which the exam fetched and stored
        assertEquals("1/37", tiNum.getText().toString());
        assertEquals(3, StudentDataBaseHelper.getInstance().getExistsQuestionListByIds(serverOnly).size());

        // Two right answers score 4. Five wrong ones, pages 2 to 6, make 10 penalty points and
        // still no dialog. The sixth, on page 7, reaches 12 and forces the hand-in.
        answer(exam, 0, true);
        answer(exam, 1, true);
        for (int i = 2; i < 7; i++) {
            answer(exam, i, false);
        }
        assertNull(dialog());
        answer(exam, 7, false);
        Dialog forced = dialog();
        System.out.println("HandInPaperDialog: " + texts(forced));
        assertEquals("考试不合格", texts(forced).get(0));
        // 42 undone is 50 minus the 8 answered, not 37 minus 8. There are 6 wrong answers, and 2
        // right answers at 2 points each give 4%.
        assertEquals(Arrays.asList("42", "6", "4%"), texts(forced).subList(2, 5));

        forced.findViewById(R.id.confirm).performClick();
        K1SimExamResultActivity result = AppHost.next(exam);
        assertEquals("1", ((TextView) result.findViewById(R.id.total_num)).getText().toString());
        // The result screen shows the 4 points earned.
        assertTrue(AppHost.texts(result).contains("4分"));
        // handed in within 5 minutes: no performance goes to the backend
        Thread.sleep(500);
        AppHost.idle();
        assertEquals(0, K1SimExamJobTest.performances(AppHost.backend().port()).size());
    }

    /** The hand-in dialog's verdict: 90 points pass, 89 fail; subject 1 counts 1 per right answer of 100, subject 4 counts 2 of 50. */
    @Test
    public void ninetyPointsPassForBothSubjects() throws Exception {
        AppHost.startApp();
        Activity host = Robolectric.setupActivity(Activity.class);
        // Subject 1: 90 right of 100 passes and 89 fails. Subject 4: 45 × 2 = 90 passes and 44 × 2
        // = 88 fails. Undone is the total minus right and wrong, e.g. 100 − 99 = 1.
        assertEquals(Arrays.asList("考试合格", "0", "10", "90%"), verdict(host, 1, 90, 10));
        assertEquals(Arrays.asList("考试不合格", "1", "10", "89%"), verdict(host, 1, 89, 10));
        assertEquals(Arrays.asList("考试合格", "0", "5", "90%"), verdict(host, 4, 45, 5));
        assertEquals(Arrays.asList("考试不合格", "1", "5", "88%"), verdict(host, 4, 44, 5));
    }

    /** Title, unanswered, wrong and score shown for an exam with the given right and wrong answers. */
    private static List<String> verdict(Activity host, int subject, int right, int wrong) {
        // Builds right + wrong results numbered from 1, the first "right" of them marked correct.
        ArrayList<K1DatiResult> results = new ArrayList<>();
        for (int i = 0; i < right + wrong; i++) {
            K1DatiResult r = new K1DatiResult(i + 1, "1");
            r.isCorrect = i < right ? 1 : 0;
            results.add(r);
        }
        HandInPaperDialog d = new HandInPaperDialog(host, R.style.dialog);
        d.setListResult(results);
        d.setSubject(subject);
        d.setRestTime(60000);
        d.show();
        AppHost.idle();
        View cancel = d.findViewById(R.id.cancel);
        // cancel is hidden exactly when the score reaches 90, counting 1 per right answer for
        // subject 1 and 2 for any other subject. For example, 45 × 2 hides it and 44 × 2 shows it.
        assertEquals(right * (subject == 1 ? 1 : 2) >= 90 ? View.GONE : View.VISIBLE, cancel.getVisibility());
        List<String> shown = Arrays.asList(text(d, R.id.title), text(d, R.id.un_do), text(d, R.id.error_num), text(d, R.id.correct_percent));
        // Dismissed before returning, so each call leaves no dialog showing for the next.
        d.dismiss();
        return shown;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
