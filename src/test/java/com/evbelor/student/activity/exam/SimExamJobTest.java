/*
 * Follows one user through the gates in front of the exam-room simulation. A guest tapping go_exam
 * is sent to login. A logged-in user without VIP gets the pay web page, and SimExamActivity
 * refuses to open. Once the in-memory user carries the VIP flag, the exam loads. One right answer
 * passes with no dialog and one wrong answer raises the error dialog. The paper is then handed in
 * early and the result screen opens.
 */
package com.evbelor.student.activity.exam;

import static com.evbelor.student.activity.exam.SimExamSteps.dialog;
import static com.evbelor.student.activity.exam.SimExamSteps.tap;
import static com.evbelor.student.activity.exam.SimExamSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The exam-room simulation behind login and VIP: a guest logs in, the unpaid user gets the pay page, a VIP user sits the exam. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SimExamJobTest {

    @Test
    public void loginThenPayPageThenTheExamForAVipUser() throws Exception {
        MainActivity main = AppHost.startToMain();
        SimExamSteps.subjectHome(main, 1).findViewById(R.id.sim_panel).performClick(); // 去考试 sits in it
        SimExamPreActivity pre = AppHost.next(main);
        System.out.println(AppHost.screen(pre));

        tap(pre, R.id.go_exam);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Login is started for a result; the test runs the login screen from that intent, then
        // resumes the pre-screen.
        Intent login = shadowOf(pre).getNextStartedActivityForResult().intent;
        assertEquals(WelcomeLoginActivity.class.getName(), login.getComponent().getClassName());
        AccountSteps.phoneLogin(AppHost.start(login), "13900000014");
        AppHost.returnTo(pre);

        tap(pre, R.id.go_exam);
        Intent pay = shadowOf(pre).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), pay.getComponent().getClassName());
        // The pay URL must end with the pay route followed by the current user's token.
        assertTrue(pay.getStringExtra("url").endsWith("/scloudweb/#/pay?token=" + MyApplication.getMyApp().getUser_2().getToken()));
        // Starting the exam screen directly shows that the VIP check also sits in the exam screen,
        // not only behind the button.
        SimExamActivity refused = AppHost.start(new Intent(pre, SimExamActivity.class));
        assertTrue(refused.isFinishing());
        assertEquals("请先购买VIP", ShadowToast.getTextOfLatestToast());

        MyApplication.getMyApp().getUser_2().setK14Vip(1); // the test pays: nothing in the app or the backend grants VIP
        tap(pre, R.id.go_exam);
        SimExamActivity exam = AppHost.next(pre);
        TextView title = exam.findViewById(R.id.ti_title);
        // Waits up to 15 s for the first question to load before the screen's texts are read.
        AppHost.waitFor(() -> title.getText().length() > 0, 15000);
        System.out.println(AppHost.screen(exam));
        assertTrue(AppHost.texts(exam).containsAll(Arrays.asList("小车类科目一考试系统", "1.驾驶机动车上道路行驶，应当随车携带机动车行驶证。", "正确", "错误")));

        // choicePanel1 is A, right for question 1, so confirming shows the right answer with no
        // dialog. choicePanel2, B, is wrong on question 2 and raises the error dialog, which is
        // closed with confirm.
        tap(exam, R.id.choicePanel1);
        assertEquals("您的答案:A", ((TextView) exam.findViewById(R.id.your_answer)).getText().toString());
        tap(exam, R.id.confirm_answer);
        assertEquals("正确答案:A", ((TextView) exam.findViewById(R.id.right_answer)).getText().toString());
        assertNull(dialog());
        tap(exam, R.id.next);
        tap(exam, R.id.choicePanel2);
        tap(exam, R.id.confirm_answer);
        Dialog wrong = dialog();
        System.out.println("SimExamShowErrorDialog: " + texts(wrong));
        wrong.findViewById(R.id.confirm).performClick();

        tap(exam, R.id.handin_paper);
        Dialog handIn = dialog();
        System.out.println("HandInPaperDialog: " + texts(handIn));
        assertEquals("考试不合格", texts(handIn).get(0));
        // Of 100 subject 1 questions, 98 are undone and 1 is wrong, and the single right answer
        // scores 1%.
        assertEquals(Arrays.asList("98", "1", "1%"), texts(handIn).subList(2, 5));
        handIn.findViewById(R.id.confirm).performClick();
        AppHost.idle();
        assertTrue(exam.isFinishing());
        K1SimExamResultActivity result = AppHost.next(exam);
        System.out.println(AppHost.screen(result));
        // total_num on the result screen shows 1, the same figure as the one right answer.
        assertEquals("1", ((TextView) result.findViewById(R.id.total_num)).getText().toString());
    }
}
