/*
 * Drives subject 1's VIP entry the way a user would, on the Robolectric-run app. As a guest, it
 * checks the web page the VIP button starts. It then opens the condensed set's not-bought page
 * directly, logs in through the login screen that page starts for a result, and checks that the
 * pay URL carries the new user's token. Once VIP is set in both the app's user and the backend,
 * the same button opens the course list. tapItem walks that list and the album list by scrolling
 * to each position until a row shows the wanted text, and withText finds that text by a
 * depth-first search.
 */
package com.evbelor.student.activity.exam;

import static com.evbelor.student.activity.exam.SimExamSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.ConfigBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.VipGrant;

/**
 * The VIP course of subject 1's home: unpaid users get the VIP web page (and, on the condensed set's page, the pay
 * page); a VIP user gets the course list of module 200, whose condensed set, problem albums and secret papers open their
 * questions in K1DatiActivity.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VipCourseJobTest {

    @Test
    public void unpaidGetsTheWebPagesAVipUserTheSetsQuestions() throws Exception {
        MainActivity main = AppHost.startToMain();
        View home = SimExamSteps.subjectHome(main, 1);
        home.findViewById(R.id.fragment_k1_vip).performClick();
        Intent vipPage = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), vipPage.getComponent().getClassName());
        // isvip=0 at the end of the URL is what a user without VIP gets.
        assertTrue(vipPage.getStringExtra("url").endsWith("/scloudweb/#/viptest?type=app&isvip=0"));

        // the condensed set's "not bought" page: nothing in the app starts it any more (deprecated), so the test does
        K1Simplify500UnBuyActivity unbuy = AppHost.start(new Intent(main, K1Simplify500UnBuyActivity.class).putExtra("subject", 1));
        // Reads and drops every pending started-for-result intent, so the intent read after
        // tapping open_vip is the one that tap queued.
        while (shadowOf(unbuy).getNextStartedActivityForResult() != null) {
            // forget what the main screen started before
        }
        tap(unbuy, R.id.open_vip);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Peeks without taking, so the next line still finds the login intent in the queue.
        AppHost.waitFor(() -> shadowOf(unbuy).peekNextStartedActivityForResult() != null, 2000);
        Intent login = shadowOf(unbuy).getNextStartedActivityForResult().intent;
        // Runs the phone login on a real instance of the queued screen; the line after hands its
        // OK result back to the unbuy page by hand, as the login screen's own finish does not
        // reach it here.
        AccountSteps.phoneLogin(AppHost.start(login), "13900000015");
        shadowOf(unbuy).receiveResult(login, Activity.RESULT_OK, null);
        assertFalse(unbuy.isFinishing());
        tap(unbuy, R.id.open_vip);
        Intent pay = shadowOf(unbuy).getNextStartedActivity();
        assertTrue(pay.getStringExtra("url").endsWith("/scloudweb/#/pay?token=" + MyApplication.getMyApp().getUser_2().getToken()));

        // the test pays, in the app and in the backend replacement: nothing else grants VIP
        MyApplication.getMyApp().getUser_2().setK14Vip(1);
        VipGrant.grant(AppHost.backend(), MyApplication.getMyApp().getUser_2().getUserId());
        home.findViewById(R.id.fragment_k1_vip).performClick();
        K1VipActivity vip = AppHost.next(main);
        ListView courses = vip.findViewById(R.id.listView);
        // Rows are added once the course list arrives, so the wait ends at the first built row.
        AppHost.waitFor(() -> courses.getChildCount() > 0, 5000);
        System.out.println(AppHost.screen(vip));
        // the rows with their icons are taller than the screen: the list's entries, not the rows in view
        List<String> entries = new ArrayList<>();
        // getCount and getItemAtPosition read the adapter, so entries below the visible rows are
        // included.
        for (int i = 0; i < courses.getCount(); i++) {
            entries.add(((ConfigBean) courses.getItemAtPosition(i)).getButtonText());
        }
        assertTrue(entries.containsAll(Arrays.asList("专家课程", "考前密卷", "难题攻克", "精简500题")));

        Activity condensed = tapItem(vip, courses, "精简500题");
        System.out.println(AppHost.screen(condensed));
        // ti_num reads current question over total: the condensed set opens at question 1 of 7.
        assertEquals("1/7", ((TextView) condensed.findViewById(R.id.ti_num)).getText().toString());

        ProblemConquerActivity albums = tapItem(vip, courses, "难题攻克");
        ListView albumList = ((PullToRefreshListView) albums.findViewById(R.id.listView)).getRefreshableView();
        // The adapter's count includes the header and footer views, so the wait needs one more
        // entry than those: with one header and one footer, a count of 3.
        AppHost.waitFor(() -> albumList.getAdapter().getCount() > albumList.getHeaderViewsCount() + albumList.getFooterViewsCount(), 5000);
        System.out.println(AppHost.screen(albums));
        assertTrue(AppHost.texts(albums).contains("科一易错题"));
        assertFalse(AppHost.texts(albums).contains("科四高频易错"));
        Activity album = tapItem(albums, albumList, "科一易错题");
        assertEquals("1/5", ((TextView) album.findViewById(R.id.ti_num)).getText().toString());

        K1SimExamPreActivity pre = tapItem(vip, courses, "考前密卷");
        withText(pre, "秘卷").performClick();
        MiJuanActivity papers = AppHost.next(pre);
        // The papers page counts as loaded once its indicator has exactly three children.
        AppHost.waitFor(() -> ((android.view.ViewGroup) papers.findViewById(R.id.indicator)).getChildCount() == 3, 5000);
        System.out.println(AppHost.screen(papers));
        // confirm starts the question pages of the selected paper.
        tap(papers, R.id.confirm);
        Activity paper = AppHost.next(papers);
        System.out.println(AppHost.screen(paper));
        assertEquals("1/6", ((TextView) paper.findViewById(R.id.ti_num)).getText().toString());
        assertTrue(AppHost.texts(paper).contains("驾驶人初次取得驾驶证后的12个月为实习期。"));
    }

    /** Scrolls to the list entry that shows the given text and taps it; returns the screen it opened. */
    private static <A extends Activity> A tapItem(Activity screen, ListView list, String text) {
        // Only laid-out rows exist as child views, so each position is selected in turn before its
        // row is looked for.
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            AppHost.idle();
            // Converts an adapter position to a child index: position 7 with first visible
            // position 4 is child 3; a position not laid out gives null.
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            if (row != null && withText(row, text) != null) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                AppHost.idle();
                return AppHost.next(screen);
            }
        }
        // Reached only when no position's row shows the text.
        throw new AssertionError("no entry " + text);
    }

    private static View withText(Activity screen, String text) {
        return withText(screen.getWindow().getDecorView(), text);
    }

    private static View withText(View view, String text) {
        // contentEquals compares the whole CharSequence, so a longer text that merely contains the
        // wanted one does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                // Children are searched in order, so the first match in depth-first order wins.
                View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
