/*
 * Checks both directions of data sync from the Me tab for one logged-in user. A wrong answer and a
 * collection are first made locally, and the first sync is expected to upload them and store a
 * sync version. A second device is simulated by posting straight to the backend's dataSync
 * endpoint with the same token, so the next in-app sync finds differing cloud data and asks which
 * side wins; choosing the cloud replaces the local collections and wrong answers. Every step
 * shares the local database and the logged-in user, so the steps must run in this order.
 */
package com.evbelor.student.fragment.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.exam.ExamSteps;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.database.StudentDataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Data sync from the Me tab: local data sent up, then the cloud's data taken when the user chooses it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DataSyncJobTest {

    @Test
    public void syncLocalThenCloud() throws Exception {
        MainActivity main = MeSteps.openMe(AppHost.startToMain());
        MeSteps.login(main, "13800138020");
        // The user id keys the local collection checks below.
        int uid = MyApplication.getMyApp().getUser_2().getUserId();

        // a wrong answer and a collected question in practice
        Activity pre = ExamSteps.openFromExamTab(main, R.id.frament_k1_shunxu);
        pre.findViewById(R.id.start_practice).performClick();
        Activity practice = AppHost.next(pre);
        // Sound is turned off before answering; the answer and the collect tap then land in the
        // local database.
        ExamSteps.soundOff(practice);
        ExamSteps.option(practice, 1).performClick();
        practice.findViewById(R.id.collect).performClick();
        practice.finish();
        pre.finish();
        AppHost.returnTo(main);

        // local first: sent up, the cloud's version kept
        MeSteps.openMe(main);
        MeSteps.tapItem(main, R.id.gridview1, "数据同步");
        AppHost.waitFor(() -> ShadowToast.showedToast("数据同步完成"), 20000);
        // A completed upload must leave a non-empty sync version, which is compared against the
        // next sync's version below.
        String synced = StudentDataBaseHelper.getInstance().getSyncVersion();
        assertTrue(synced != null && synced.length() > 0);
        assertTrue(StudentDataBaseHelper.getInstance().isCollected(1, uid, 1));

        // the same user's other phone sends its own data; here the user then takes the cloud's
        String body = "{\"favorite\":{\"questionIds\":\"2\",\"uuids\":\"\"},\"questionFault\":{\"k1Ids\":\"1,3\",\"k4Ids\":\"\"},"
                + "\"questionProgress\":{\"k1QuestionIds\":\"1,3\",\"k4QuestionIds\":\"\"},\"questionPerformance\":[]}";
        // The other device's body holds favorite question 2, subject 1 faults 1 and 3, and
        // progress 1 and 3; it is sent with this user's token, so it replaces this user's cloud
        // data.
        Request other = new Request.Builder().url(System.getProperty("student.backend") + "/scloud/k14service/dataSync")
                .header("token", MyApplication.getMyApp().getUser_2().getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        try (Response r = new OkHttpClient().newCall(other).execute()) {
            assertEquals(200, r.code());
        }
        // Toasts are reset so that the next wait needs a new 数据同步完成 and is not satisfied by the
        // earlier one.
        ShadowToast.reset();
        MeSteps.tapItem(main, R.id.gridview1, "数据同步");
        // The choice dialog appears only after the backend answer, so this polls for a shown
        // dialog that offers 以云端为准.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("以云端为准"), 10000);
        Dialog choose = ShadowDialog.getLatestDialog();
        // The cancel button is the one that takes the cloud data here, as the assertions that
        // follow show.
        choose.findViewById(R.id.cancel).performClick();
        AppHost.waitFor(() -> ShadowToast.showedToast("数据同步完成"), 20000);
        // Taking the cloud data changes the sync version, drops local collection 1, adds
        // collection 2, and sets the error count to 2, matching the two fault ids 1 and 3.
        assertNotEquals(synced, StudentDataBaseHelper.getInstance().getSyncVersion());
        assertFalse(StudentDataBaseHelper.getInstance().isCollected(1, uid, 1));
        assertTrue(StudentDataBaseHelper.getInstance().isCollected(2, uid, 1));
        Activity errors = ExamSteps.openFromExamTab(main, R.id.fragment_k1_error);
        System.out.println(AppHost.screen(errors));
        assertEquals("2", ExamSteps.text(errors, R.id.error_num));
    }
}
