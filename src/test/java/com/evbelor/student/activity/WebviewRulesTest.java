package com.evbelor.student.activity;

import static com.evbelor.student.fragment.me.MeSteps.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.exam.IconSkillActivity;
import com.evbelor.student.activity.exam.K1DatiActivity;
import com.evbelor.student.activity.exam.K1SimExamPreActivity;
import com.evbelor.student.activity.exam.SimExamPreActivity;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.MyCenterBean;
import com.evbelor.student.fragment.exam.ExamFragment;
import com.evbelor.student.fragment.me.MeSteps;
import com.evbelor.student.view.BrushWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The rules the web pages rest on: each native:// URL runs its action (a guest is asked to log in first where the action pays), and readOneMessage lowers the unread count without going below zero. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebviewRulesTest {

    /**
     * Each call opens a new About page, which is needed wherever an action finishes the page it
     * ran on.
     */
    private static WebviewActivity page(MainActivity main) {
        return AppHost.start(tapItem(main, R.id.gridview, "关于我们"));
    }

    /** The page navigates to the URL; returns the screen the action asked for, or null. */
    private static String navigate(Activity web, String url) {
        // Works on the platform WebView under the screen's X5 view.
        WebView view = WebviewJobTest.page(web);
        assertTrue(url, shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        // Idling lets a start queued asynchronously by the action be recorded before it is read.
        AppHost.idle();
        // Returns null when nothing was started.
        Intent next = shadowOf(web).getNextStartedActivity();
        // The greedy ".* where " strips everything up to the last " where ", so a sql of "select
        // ... where questionBank = 20 ..." becomes "where questionBank = 20 ...".
        return next == null ? null : next.getComponent().getShortClassName() + (next.hasExtra("url") ? " " + next.getStringExtra("url")
                : next.hasExtra("sql") ? " " + next.getStringExtra("sql").replaceAll(".* where ", "where ") : "");
    }

    @Test
    public void nativeUrlsRunTheirActionsAndReadingLowersTheUnreadCount() throws Exception {
        // The user is not logged in here, which the paid actions below rely on.
        MainActivity main = MeSteps.openMe();
        WebviewActivity web = page(main);
        // The login screen's name is shortened to match what navigate returns, for example
        // ".activity.login.WelcomeLoginActivity".
        String login = WelcomeLoginActivity.class.getName().replace("com.evbelor.student", "");
        // Each paid action sends a guest to the login screen instead of running.
        for (String pays : new String[]{"buyVip", "buyVipExpert", "nativePay?videoId=201&payAmount=39", "toAItest?params=4"}) {
            assertEquals(pays, login, navigate(web, "native://type=" + pays));
        }
        // toPayInfo opens another web page, and for a guest its url carries isvip=0.
        assertEquals(".activity.WebviewActivity https://server.example/scloudweb/#/viptest?type=app&isvip=0", navigate(web, "native://type=toPayInfo"));
        // The package prefix is added back so the result can be compared with the full class name.
        assertEquals(IconSkillActivity.class.getName(), "com.evbelor.student" + navigate(web, "native://type=goNewIcon"));
        assertEquals(SimExamPreActivity.class.getName(), "com.evbelor.student" + navigate(web, "native://type=analogexam"));
        // The quote in the group value comes out doubled in the SQL: "a'b" becomes 'a''b'.
        assertEquals(".activity.exam.K1DatiActivity where questionBank = 20 and subject = 1 and group_id = 'a''b' ) order by id",
                navigate(web, "native://type=goGroup?group=a'b"));
        // An unknown type is still consumed by the client but starts nothing.
        assertNull(navigate(web, "native://type=unknown"));
        WebView view = WebviewJobTest.page(web);
        // An ordinary https link is not overridden, so it loads in the page and leaves it open.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://app.example/scloudweb/#/about?page=2"));
        assertFalse(web.isFinishing());
        // These two actions finish their page, so each runs on a newly opened one.
        for (String closes : new String[]{"back", "toDrill?params=1"}) {
            WebviewActivity other = page(main);
            assertNull(navigate(other, "native://type=" + closes));
            assertTrue(closes, other.isFinishing());
        }

        // the AI exam without a check closes the page and brings the brush tab forward
        WebviewActivity ai = page(main);
        // The exam tab is shown first, so finding ExamFragment hidden afterwards shows that the
        // action switched tabs.
        AccountSteps.tap(main, R.id.nav_exam);
        navigate(ai, "native://type=toAItest?params=1_20");
        assertTrue(ai.isFinishing());
        // Each ExamFragment present must be hidden.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamFragment) {
                assertTrue(f.isHidden());
            }
        }

        // the brush feed's web card: the AI exam asks a guest to log in, the sim exam opens for its subject
        BrushWebView card = new BrushWebView(main);
        // The card's subject is later passed on to the sim exam it opens.
        card.setSubject(4);
        card.load("https://app.example/scloudweb/#/ad?params=1");
        WebView cardView = (WebView) card.getView();
        assertEquals("https://app.example/scloudweb/#/ad?params=1", shadowOf(cardView).getLastLoadedUrl());
        // On the card, the AI exam sends a guest to login, just as on the page.
        assertTrue(shadowOf(cardView).getWebViewClient().shouldOverrideUrlLoading(cardView, "native://type=toAItest?params=1"));
        assertEquals(WelcomeLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(cardView).getWebViewClient().shouldOverrideUrlLoading(cardView, "native://type=analogexam"));
        Intent sim = shadowOf(main).getNextStartedActivity();
        // The card opens K1SimExamPreActivity, while the web page's analogexam opens
        // SimExamPreActivity.
        assertEquals(K1SimExamPreActivity.class.getName(), sim.getComponent().getClassName());
        assertEquals(4, sim.getIntExtra("subject", 0));

        // reading a message lowers the Me tab's count; it never goes below zero
        MyApplication.getMyApp().setMyCenterBean(JSON.parseObject("{\"myCenter\":{\"unreadCount\":1,\"details\":{\"myscoreUnread\":1}}}", MyCenterBean.class));
        // The bridge belongs to the first About page, which stayed open throughout.
        WebviewActivity.JsInteration bridge = (WebviewActivity.JsInteration) shadowOf(WebviewJobTest.page(web)).getJavascriptInterface("android");
        View badge = main.findViewById(R.id.me_panel).findViewById(R.id.message_count);
        // The count goes from 1 to 0, and at zero the badge is hidden.
        bridge.readOneMessage("myscoreUnread");
        assertEquals(0, MyApplication.getMyApp().getMyCenterBean().getMyCenter().getUnreadCount());
        assertEquals(View.GONE, badge.getVisibility());
        // A second read of the same kind and a read of an unknown kind both leave the count at 0.
        bridge.readOneMessage("myscoreUnread");
        bridge.readOneMessage("noSuchKind");
        assertEquals(0, MyApplication.getMyApp().getMyCenterBean().getMyCenter().getUnreadCount());
        assertEquals(View.GONE, badge.getVisibility());
    }
}
