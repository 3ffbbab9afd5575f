/*
 * Walks the subject 2 and subject 3 tabs of the exam screen, then the exam-site video chain down
 * to a purchase attempt. Each step finds views by id in the fragment or activity opened by the
 * step before it, so the order is fixed: exam tab, subject 2 tab, subject 3 tab, site list, one
 * site's videos, web page, payment dialog. Lists fill from the backend asynchronously, hence the
 * waits with timeouts before counts are checked. The private pullUp helper fakes a drag so the
 * pull-to-refresh list loads more rows.
 */
package com.evbelor.student.fragment.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.exam.K3KaoChangVideoActivity;
import com.evbelor.student.activity.exam.K3KaochangVideoListActivity;
import com.evbelor.student.activity.login.AccountSteps;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;

/** The subject 2 and 3 tabs (banners, skills, videos, web links) and the exam-site videos with their search. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SubjectTwoThreeJobTest {

    @Test
    public void subjectTabsOpenTheirPagesAndExamSitesAreSearchedAndListed() throws Exception {
        FragmentActivity main = AppHost.startToMain();
        main.findViewById(R.id.nav_exam).performClick();
        AppHost.idle();
        // The loop keeps the last ExamFragment among the activity's fragments; with none, exam
        // stays null and later reads fail.
        ExamFragment exam = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamFragment) exam = (ExamFragment) f;
        }
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        // exam is reassigned in the loop and is therefore not effectively final, so a final copy
        // is made for the lambda to capture.
        ExamFragment examTab = exam;
        // The subject 2 fragment has no view until its tab is selected and the fragment is
        // created, hence the wait before reading its views.
        AppHost.waitFor(() -> examTab.fragmentK2.getView() != null, 5000);
        View k2 = exam.fragmentK2.getView();
        AdapterView<?> k2Videos = k2.findViewById(R.id.gridview);
        AdapterView<?> skills = k2.findViewById(R.id.gridview2);
        ViewPager banners = k2.findViewById(R.id.viewPager_k1);
        // Both grids and the banner adapter fill from backend answers; the wait ends once 2 videos
        // and 3 skills are listed and the banner adapter is set.
        AppHost.waitFor(() -> k2Videos.getCount() == 2 && skills.getCount() == 3 && banners.getAdapter() != null, 10000);
        assertEquals(1, banners.getAdapter().getCount());
        System.out.println(AppHost.screen(main));
        // containsAll checks only that each title is somewhere on screen, not their order.
        assertTrue(AppHost.texts(main).containsAll(List.of("倒车入库要点", "侧方停车要点", "倒车入库", "坡道起步")));

        k2.findViewById(R.id.k2_lukao).performClick();
        assertEquals("https://app.example/scloudweb/#/lukao?type=app", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // Position 1 is the second skill cell; the started intent's extras name it 侧方停车 with video
        // id v20-2.
        skills.performItemClick(null, 1, 0);
        Intent skill = shadowOf(main).getNextStartedActivity();
        assertEquals("侧方停车", skill.getStringExtra("title"));
        assertEquals("v20-2", skill.getStringExtra("videoid"));

        tabs.getTabAt(2).select();
        View k3 = exam.fragmentK3.getView();
        AdapterView<?> k3Videos = k3.findViewById(R.id.gridview);
        AppHost.waitFor(() -> k3Videos.getCount() == 2, 10000);
        k3.findViewById(R.id.k2_aiteach).performClick();
        assertEquals("https://app.example/scloudweb/#/aiteach?type=app", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        k3.findViewById(R.id.k3_video_cover).performClick();
        K3KaoChangVideoActivity sites = AppHost.next(main);
        // The pull-to-refresh widget wraps the real ListView, and getRefreshableView returns that
        // inner list, whose adapter also counts header and footer rows.
        ListView list = ((PullToRefreshListView) sites.findViewById(R.id.listView)).getRefreshableView();
        System.out.println(AppHost.screen(sites));
        // Header and footer rows are subtracted so that only the 3 exam-site rows are counted.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        EditText search = sites.findViewById(R.id.search);
        // A search with no match shows the empty view, while 朝阳 keeps 北京朝阳考场 and filters out
        // 北京海淀考场.
        search.setText("上海");
        AppHost.idle();
        assertTrue(sites.findViewById(R.id.empty).isShown());
        search.setText("朝阳");
        AppHost.idle();
        assertTrue(AppHost.texts(sites).contains("北京朝阳考场"));
        assertFalse(AppHost.texts(sites).contains("北京海淀考场"));
        // The drag needs laid-out rows, so this waits for the list to have children before
        // pulling.
        AppHost.waitFor(() -> list.getChildCount() > 0, 3000);
        pullUp(sites.findViewById(R.id.listView));
        // After the pull-up, the test expects 北京海淀考场 to appear, even though the search text is
        // still 朝阳.
        AppHost.waitFor(() -> AppHost.texts(sites).contains("北京海淀考场"), 10000);
        System.out.println(AppHost.screen(sites));
        assertTrue(AppHost.texts(sites).contains("共2条路线视频"));

        // Header rows come first in the adapter, so position getHeaderViewsCount() is the first
        // exam-site row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        K3KaochangVideoListActivity videos = AppHost.next(sites);
        AdapterView<?> grid = ((PullToRefreshGridView) videos.findViewById(R.id.gridview)).getRefreshableView();
        AppHost.waitFor(() -> grid.getCount() == 2, 10000);
        System.out.println(AppHost.screen(videos));
        grid.performItemClick(null, 0, 0);
        Intent page = shadowOf(videos).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The video page URL must carry the first video's id, k3-202-1, together with the app,
        // platform and version parameters.
        assertTrue(page.getStringExtra("url").contains("#/video?videoid=k3-202-1&type=app&platform=android&ver=2"));

        // the page asks for the whole site's videos: a guest logs in first, then the purchase dialog's order stays unpaid
        WebviewActivity web = AppHost.start(page);
        WebView view = web.findViewById(R.id.x5_webview);
        // The native URL carries the video id, the pay amount and a URL-encoded JSON of site id,
        // price and period; the dialog is expected to show the JSON's price, ￥19.9.
        String buy = "native://type=nativePay?videoId=k3-202-1&payAmount=6&pubKaochang="
                + URLEncoder.encode("{\"kaochangId\":\"202\",\"price\":\"19.9\",\"pricePeriod\":31}", "utf-8");
        // The web view client is called directly, as a page navigation would call it, so no web
        // page has to load.
        view.getWebViewClient().shouldOverrideUrlLoading(view, buy);
        // As a guest the buy request only raises a login toast and starts the login screen for a
        // result.
        assertTrue(ShadowToast.showedToast("请先登录"));
        // The login screen that the web page asked for is started and completed with a phone
        // login; the page is then resumed.
        AccountSteps.phoneLogin(AppHost.start(shadowOf(web).getNextStartedActivityForResult().intent), "13600136000");
        AppHost.returnTo(web);
        // Once logged in, the same request opens the purchase dialog instead of the toast.
        view.getWebViewClient().shouldOverrideUrlLoading(view, buy);
        AppHost.idle();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("￥19.9", ((TextView) pay.findViewById(R.id.all_price1)).getText().toString());
        assertEquals("30天内不限次数观看", ((TextView) pay.findViewById(R.id.period1)).getText().toString());
        ((CheckBox) pay.findViewById(R.id.checkBox)).setChecked(true);
        pay.findViewById(R.id.buy_btn).performClick();
        // The order ends unpaid: the test waits for the failure toast, and the second toast says
        // the payment app is not installed.
        AppHost.waitFor(() -> ShadowToast.showedToast("支付失败"), 10000);
        assertTrue(ShadowToast.showedToast("未安装微信，无法支付"));
    }

    /** A finger dragging the list up past its end and letting go. */
    private static void pullUp(View list) {
        // All events share one timestamp; the drag starts 5 px above the bottom edge and steps up
        // 4 px at a time. For a height of 105 it moves at y = 100, 96, ..., 4 and lifts at y = 0.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        int y = list.getHeight() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (; y > 0; y -= 4) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
