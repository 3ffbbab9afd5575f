/*
 * Drives a logged-in user from the Me screen to the subject 1 mock-exam entry and on to the
 * secret-papers screen. It then checks that the empty-data toast shows, that no indicator views
 * are built and that tapping confirm starts no further activity.
 */
package com.evbelor.student.activity.exam;

import static com.evbelor.student.activity.exam.SimExamSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.fragment.me.MeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** A logged-in user without VIP opens the secret papers from the mock exam: the backend replacement refuses them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SecretPaperRefusalTest {

    @Test
    public void secretPapersAreRefusedWithoutVip() throws Exception {
        MainActivity main = MeSteps.openMe();
        MeSteps.login(main, "13900000016");
        SimExamSteps.subjectHome(main, 1).findViewById(R.id.fragment_k1_sim_panel).performClick();
        K1SimExamPreActivity pre = AppHost.next(main);
        AccountSteps.tapText(pre, "秘卷");
        MiJuanActivity papers = AppHost.next(pre);
        // Waits up to 5000 ms for the toast instead of asserting at once, so the checks below run
        // only after it has shown.
        AppHost.waitFor(() -> ShadowToast.showedToast("获取数据为空"), 5000);
        // With no papers to show, the indicator group holds zero children, and the confirm tap
        // below starts nothing, so getNextStartedActivity is null.
        assertEquals(0, ((android.view.ViewGroup) papers.findViewById(R.id.indicator)).getChildCount());
        tap(papers, R.id.confirm);
        assertNull(shadowOf(papers).getNextStartedActivity());
    }
}
