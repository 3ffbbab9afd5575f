/*
 * Walks the score and remaining-minutes screens for the test phone. A subject-1 exam is written
 * straight into the local database for the logged-in user, while subject-2 device scores come from
 * the stub backend. Each list's first row is opened, and a device score is sent through a Parcel
 * and read back. The minutes screen is opened once before login, when its query fails, and once
 * after.
 */
package com.evbelor.student.activity.me;

import static com.evbelor.student.fragment.me.MeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.ExamBean;
import com.evbelor.student.bean.device.StudentScore;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.fragment.me.MeSteps;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The score screen (a declared screen that nothing in the app starts): subject 1/4 exams from the database,
 * subject 2/3 device scores from the backend, each opening its detail (a device score keeps its deductions when
 * parcelled); and the remaining course minutes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyScoreJobTest {

    /**
     * The subject-1 and subject-2 fragments use different list ids (listView and listview), so the
     * caller passes the id.
     */
    private static ListView list(androidx.fragment.app.Fragment page, int id) {
        return ((PullToRefreshListView) page.getView().findViewById(id)).getRefreshableView();
    }

    @Test
    public void examsAndDeviceScoresOpenTheirDetails() throws Exception {
        MainActivity main = MeSteps.openMe();
        // Opened before login, the minutes screen's query fails and shows the failure toast.
        AppHost.start(new Intent(main, MyRestMinsActivity.class));
        AppHost.waitFor(() -> ShadowToast.showedToast("查询失败，请稍后重试"), 10000);
        MeSteps.login(main, "13800138000");

        ExamBean exam = new ExamBean();
        // The exam is tied to the logged-in user's id and added before the score screen starts, so
        // the subject-1 list can read it: 92 of 100, 3 unanswered, 20 minutes taken.
        exam.setUserId(MyApplication.getMyApp().getUser_2().getUserId());
        exam.setSubject(1);
        exam.setTotal(100);
        exam.setScore(92);
        exam.setUndo(3);
        exam.setCtime(System.currentTimeMillis());
        exam.setCostTime(20 * 60 * 1000L);
        StudentDataBaseHelper.getInstance().addExam(exam);

        MyScoreActivity scores = AppHost.start(new Intent(main, MyScoreActivity.class));
        ListView k1 = list(scores.k1Fragment, R.id.listView);
        ListView k2 = list(scores.k2Fragment, R.id.listview);
        // The wait counts only adapter rows of the subject-2 list, and it ends when the backend's
        // two device scores are shown.
        AppHost.waitFor(() -> k2.getCount() - k2.getHeaderViewsCount() - k2.getFooterViewsCount() == 2, 10000);
        System.out.println(AppHost.screen(scores));
        assertTrue(AppHost.texts(scores).containsAll(Arrays.asList("科目一", "科目二", "科目三", "科目四", "92分",
                "70分", "倒车入库：中途停车 扣5分", "90分", "侧方停车：车轮轧道路边缘线 扣10分")));

        // The first subject-1 row opens the exam detail, which shows the subject, total, score and
        // unanswered count of the stored exam.
        k1.performItemClick(null, k1.getHeaderViewsCount(), 0);
        MyScoreDetailActivity detail = AppHost.next(scores);
        System.out.println(AppHost.screen(detail));
        assertEquals(Arrays.asList("科目一", "100", "92", "3"), Arrays.asList(text(detail, R.id.tv_subject),
                text(detail, R.id.total), text(detail, R.id.score), text(detail, R.id.un_do)));

        // The first device row starts the device detail with the StudentScore as the "score"
        // extra.
        k2.performItemClick(null, k2.getHeaderViewsCount(), 0);
        MyDeviceScoreDetailActivity device = AppHost.next(scores);
        StudentScore sent = device.getIntent().getParcelableExtra("score");
        // The score is written to a fresh Parcel, and the position is reset to 0 before reading
        // because createFromParcel reads from the current position. The first deduction text must
        // come back unchanged.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(sent.getKouFenList().get(0).getDeductText(),
                StudentScore.CREATOR.createFromParcel(parcel).getKouFenList().get(0).getDeductText());
        ListView rows = device.findViewById(R.id.listview);
        // The detail's deduction list fills later, and two rows (not counting headers) end the
        // wait.
        AppHost.waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() == 2, 10000);
        System.out.println(AppHost.screen(device));
        assertTrue(AppHost.texts(device).containsAll(Arrays.asList("倒车入库", "中途停车", "-5", "坡道定点停车和起步", "起步时车辆后溜", "-10")));

        // Now that the user is logged in, the minutes screen shows 120 minutes for subject 2 and
        // 60 for subject 3.
        MyRestMinsActivity minutes = AppHost.start(new Intent(main, MyRestMinsActivity.class));
        AppHost.waitFor(() -> text(minutes, R.id.k2RestMins).equals("120分钟"), 10000);
        System.out.println(AppHost.screen(minutes));
        assertEquals("60分钟", text(minutes, R.id.k3RestMins));
    }
}
