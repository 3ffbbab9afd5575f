/*
 * Drives a subject-one simulated exam from start to finish under Robolectric. It opens the exam
 * from the subject home's panel, answers one question right and one wrong, and idles the main
 * looper for six minutes. It then hands in through the dialog, logging in when the toast asks for
 * it. After that it checks the result screen, the labels the radar chart paints, the record the
 * local backend received and the score detail screen. The helper drawn paints a view onto an
 * offscreen canvas to read back its texts. The helper performances asks the backend's sync
 * endpoint with the logged-in user's token, so it can only work after the login step.
 */
package com.evbelor.student.activity.exam;

import static com.evbelor.student.activity.exam.SimExamSteps.answer;
import static com.evbelor.student.activity.exam.SimExamSteps.dialog;
import static com.evbelor.student.activity.exam.SimExamSteps.tap;
import static com.evbelor.student.activity.exam.SimExamSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.activity.me.MyScoreDetailActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.ExamBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Subject 1's simulated exam from the home's panel (mode 边刷题边考试), answered, handed in after 6 minutes on the
 * exam's clock (the exam's own classes read the Robolectric clock), the result screen and one exam's details.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(instrumentedPackages = {"com.evbelor.student.activity.exam.K1SimExamActivity", "com.evbelor.student.dialog.HandInPaperDialog"})
public class K1SimExamJobTest {

    @Test
    public void examHandedInShowsTheResultAndIsUploaded() throws Exception {
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the exam's clock starts at the wall time
        MainActivity main = AppHost.startToMain();
        // the answer sounds stay off: closing an asset's descriptor needs java.io opened to Robolectric (the pom's argLine)
        com.evbelor.student.config.Config.isPlaySoundEffect = false;
        // subjectHome(main, 1) gives the subject-one home view; clicking its sim panel starts the
        // pre-exam screen, which AppHost.next then returns.
        SimExamSteps.subjectHome(main, 1).findViewById(R.id.fragment_k1_sim_panel).performClick();
        K1SimExamPreActivity pre = AppHost.next(main);
        System.out.println(AppHost.screen(pre));
        assertTrue(AppHost.texts(pre).containsAll(Arrays.asList("科目一模拟考试", "考试标准：45分钟，100题", "边刷题边考试模式")));

        tap(pre, R.id.start_exam);
        K1SimExamActivity exam = AppHost.next(pre);
        TextView tiNum = exam.findViewById(R.id.ti_num);
        // The question counter is filled only once the questions have loaded, so the test waits up
        // to 15 s for any text before reading it.
        AppHost.waitFor(() -> tiNum.getText().length() > 0, 15000);
        System.out.println(AppHost.screen(exam));
        // the rule holds the bank's 25 base questions and the server's 4 national ones of subject 1
        assertEquals("1/29", tiNum.getText().toString());
        // The countdown starts near 45 minutes, and the pattern takes 45:xx or 44:xx because a
        // second may already have ticked by the time it is read.
        assertTrue(AppHost.texts(exam).get(0).matches("倒计时 4[45]:\\d\\d"));

        // Question 0 is answered correctly and question 1 wrongly, which the right and error
        // counters then show as 1 each.
        answer(exam, 0, true);
        answer(exam, 1, false);
        assertEquals("1", ((TextView) exam.findViewById(R.id.right_num)).getText().toString());
        assertEquals("1", ((TextView) exam.findViewById(R.id.error_num)).getText().toString());
        // Idling the main looper for six minutes runs the countdown's posted ticks, taking it from
        // about 45 minutes down to 39 or 38; the wait allows for the second boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        AppHost.waitFor(() -> AppHost.texts(exam).get(0).matches("倒计时 3[89]:\\d\\d"), 5000);

        tap(exam, R.id.handin_paper);
        Dialog handIn = dialog();
        java.util.List<String> shown = texts(handIn);
        System.out.println("HandInPaperDialog: " + shown);
        // The remaining-time line varies by seconds, so it is taken out and matched on its own
        // before the rest is compared exactly; 98 is the 100-question standard less the two
        // answered.
        assertTrue(shown.remove(1).matches("您还有 3[89]:\\d\\d的时长哦"));
        assertEquals(Arrays.asList("考试不合格", "98", "1", "1%", "放弃考试", "继续答题", "确认交卷"), shown);
        handIn.findViewById(R.id.confirm).performClick();
        // The first confirm is refused while nobody is logged in; the next activity is the login
        // screen, and after logging in the test returns to the exam and confirms again.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        AccountSteps.phoneLogin(AppHost.next(exam), "13900000013");
        AppHost.returnTo(exam);
        handIn.findViewById(R.id.confirm).performClick();
        AppHost.idle();
        // A successful hand-in finishes the exam activity and starts the result screen.
        assertTrue(exam.isFinishing());

        K1SimExamResultActivity result = AppHost.next(exam);
        ListView history = result.findViewById(R.id.history_list);
        // The history list fills in the background; its single row is the exam just handed in.
        AppHost.waitFor(() -> history.getChildCount() == 1, 5000);
        System.out.println(AppHost.screen(result));
        // No pass, one exam in total, 98 undone, and a line chart holding the single score of 1.
        assertEquals("0", ((TextView) result.findViewById(R.id.pass_times)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.total_num)).getText().toString());
        assertEquals("98", ((TextView) result.findViewById(R.id.undo_num)).getText().toString());
        assertTrue(AppHost.texts(result).containsAll(Arrays.asList("1分", "模拟考试")));
        assertEquals(Arrays.asList(1), ((com.evbelor.student.view.LineChartsView) result.findViewById(R.id.line_chart_view)).getScoreList());

        com.evbelor.student.view.RadarChartView radar = result.findViewById(R.id.radarChartView);
        // the knowledge points of the exam's questions, from its details in the database: one wrong of 5 in 驾驶证和机动车管理
        AppHost.waitFor(() -> drawn(radar).contains("驾驶证和机动车管理 20%"), 5000);
        System.out.println("RadarChartView: " + drawn(radar));

        int port = AppHost.backend().port();
        // The upload runs in the background, so the backend is polled until it holds one
        // performance.
        AppHost.waitFor(() -> performances(port).size() == 1, 5000);
        JSONObject uploaded = performances(port).getJSONObject(0);
        assertEquals(1, uploaded.getIntValue("performance"));
        // The six idled minutes are 6 × 60 = 360 seconds; the upper bound of 400 leaves slack for
        // the real time the test itself takes.
        assertTrue(uploaded.getIntValue("duration") >= 360 && uploaded.getIntValue("duration") < 400);
        String[] wrong = uploaded.getString("faultQuestions").split(",");
        // 28 is the 29 loaded questions less the one answered right, so unanswered questions are
        // counted as faults too; the first fault is the question at index 1, the one answered
        // wrongly.
        assertEquals(28, wrong.length);
        assertEquals(exam.list.get(1).getId() + "", wrong[0]);

        // The history row opens the score detail with the exam passed as the parcelable
        // "examBean"; its grid has one cell for each of the 29 questions.
        history.performItemClick(history.getChildAt(0), 0, 0);
        MyScoreDetailActivity detail = AppHost.next(result);
        System.out.println(AppHost.screen(detail));
        assertEquals(1, ((ExamBean) detail.getIntent().getParcelableExtra("examBean")).getScore());
        assertTrue(AppHost.texts(detail).containsAll(Arrays.asList("科目一", "100", "1", "98")));
        assertEquals(29, ((android.widget.GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    /** The texts a view draws. */
    private static java.util.List<String> drawn(android.view.View view) {
        // Lays the view out at 400×400 and draws it on a bitmap-backed canvas so that
        // Robolectric's shadow canvas records every text draw; the texts come back in drawing
        // order, and the list is empty if the view draws none.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 400, 400);
        view.draw(canvas);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** The exam results the backend holds for the user logged in now. */
    static com.alibaba.fastjson.JSONArray performances(int port) {
        // This is a blocking GET to the backend on this machine, with the current user's token as
        // a header, so it needs a logged-in user.
        Request sync = new Request.Builder().url("http://127.0.0.1:" + port + "/scloud/k14service/dataSync")
                .header("token", MyApplication.getMyApp().getUser_2().getToken()).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(sync).execute()) {
            // The performances sit under result.performanceList in the response JSON.
            return JSON.parseObject(r.body().string()).getJSONObject("result").getJSONArray("performanceList");
        } catch (java.io.IOException e) {
            // The IOException is wrapped in an unchecked exception so that waitFor's lambdas can
            // call this method without declaring it.
            throw new IllegalStateException(e);
        }
    }
}
