/*
 * Checks question pages reached from three places: the VIP web page's native link to the free
 * skills, chapter 4 of special practice, and a question's related skills. skillShown asserts the
 * three skill views together: the panel always visible, and the skill text visible with the
 * see-skill button hidden exactly when the skill is shown. Along the way the test checks answering
 * and collecting. It also checks the gate on related skills: a guest goes to login, a logged-in
 * user without VIP goes to the pay page, and a VIP gets a page built from SQL over the related
 * question ids.
 */
package com.evbelor.student.activity.exam;

import static com.evbelor.student.activity.exam.ExamSteps.option;
import static com.evbelor.student.activity.exam.ExamSteps.page;
import static com.evbelor.student.activity.exam.ExamSteps.pageText;
import static com.evbelor.student.activity.exam.ExamSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** The question pages on the SQL their callers pass: answer, collect, skills for VIP or free skills, related skills. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuestionPageJobTest {

    /**
     * The skill panel itself is always visible; only the skill text and the see-skill button swap.
     */
    private static void skillShown(Activity page, boolean shown) {
        assertEquals(View.VISIBLE, page(page).findViewById(R.id.skill_panel).getVisibility());
        assertEquals(shown ? View.VISIBLE : View.GONE, page(page).findViewById(R.id.skill_show_panel).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, page(page).findViewById(R.id.see_skill).getVisibility());
    }

    @Test
    public void answerCollectAndSkills() throws Exception {
        Activity main = AppHost.startToMain();
        ExamSteps.playMedia();

        // the free skills of the VIP page: shown to a guest
        WebviewActivity vipPage = ExamSteps.openFromExamTab(main, R.id.fragment_k1_vip);
        WebView web = (WebView) ((X5WebView) vipPage.findViewById(R.id.x5_webview)).getView();
        // Calling the web client's shouldOverrideUrlLoading with the native toTest url, as the
        // page would, makes the app start the free-skill page in the background, hence the wait
        // for a started activity.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "native://type=toTest");
        AppHost.waitFor(() -> Shadows.shadowOf(vipPage).peekNextStartedActivity() != null, 10000);
        Activity free = AppHost.next(vipPage);
        System.out.println(AppHost.screen(free));
        assertTrue(AppHost.texts(free).contains("夜间会车时，应当在距对向来车150米以外改用近光灯。"));
        skillShown(free, true);
        free.finish();
        vipPage.finish();
        AppHost.returnTo(main);

        // chapter 4 of special practice: its skill is locked for a guest
        Activity special = ExamSteps.openFromExamTab(main, R.id.fragment_k1_zuan);
        Activity dati = ExamSteps.tapCell(special, R.id.gridview3, 3);
        System.out.println(AppHost.screen(dati));
        // Chapter 4 has four questions; as a guest, its skill is hidden behind the see-skill
        // button.
        assertEquals("1/4", text(dati, R.id.ti_num));
        skillShown(dati, false);
        ExamSteps.soundOff(dati);
        option(dati, 1).performClick();
        AppHost.idle();
        // Option index 1 is reported as answer B, and because it is wrong the error count becomes
        // 1.
        assertEquals("您选择：B", pageText(dati, R.id.your_answer));
        assertEquals("1", text(dati, R.id.error_num));

        // collect, then uncollect
        dati.findViewById(R.id.collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Each tap on collect flips the stored state, shown by the database check after each
        // toast.
        assertTrue(StudentDataBaseHelper.getInstance().isCollected(11, -1, 1));
        dati.findViewById(R.id.collect).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(StudentDataBaseHelper.getInstance().isCollected(11, -1, 1));

        // related skills want a login, then VIP
        assertEquals(View.VISIBLE, page(dati).findViewById(R.id.relateSkill).getVisibility());
        page(dati).findViewById(R.id.relateSkill).performClick();
        Activity welcome = AppHost.next(dati);
        assertTrue(welcome instanceof WelcomeLoginActivity);
        AccountSteps.phoneLogin(welcome, "13800138010");
        AppHost.returnTo(dati);
        skillShown(dati, false);
        page(dati).findViewById(R.id.relateSkill).performClick();
        // getNextStartedActivity takes the pay intent off the queue, so the later peek sees only
        // the related-skills page.
        Intent pay = Shadows.shadowOf(dati).getNextStartedActivity();
        assertTrue(pay.getStringExtra("url").contains("/scloudweb/#/pay?token="));
        // Making the user a VIP and returning to the page refreshes it, so the skill now shows.
        MyApplication.getMyApp().getUser_2().setK14Vip(1);
        AppHost.returnTo(dati);
        skillShown(dati, true);
        page(dati).findViewById(R.id.relateSkill).performClick();
        // The related page is started in the background; peeking leaves it queued for
        // AppHost.next.
        AppHost.waitFor(() -> Shadows.shadowOf(dati).peekNextStartedActivity() != null, 10000);
        Intent related = Shadows.shadowOf(dati).peekNextStartedActivity();
        // The related page's SQL selects the question itself and its related question.
        assertTrue(related.getStringExtra("sql").contains("id in (11,1001)"));
        Activity relatedPage = AppHost.next(dati);
        System.out.println(AppHost.screen(relatedPage));
        // The related page hides its own related-skills button, so related pages don't chain.
        assertEquals(View.GONE, page(relatedPage).findViewById(R.id.relateSkill).getVisibility());
    }
}
