package com.evbelor.student.activity;

import static com.evbelor.student.fragment.me.MeSteps.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.exam.K1DatiActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.MyAlertDialog;
import com.evbelor.student.fragment.me.MeSteps;
import com.evbelor.student.util.BitmapUtils;
import com.evbelor.student.view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A web page from the Me tab loads in the X5 view; what the page does (links, native:// actions, its JS bridges)
 * is driven here through the WebViewClient and the bridge objects the screen registers, as the page would.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebviewJobTest {

    /** The platform view under the screen's X5 view (X5 falls back to it here). */
    static WebView page(Activity web) {
        return (WebView) ((X5WebView) web.findViewById(R.id.x5_webview)).getView();
    }

    /** The unread count on the bottom bar's Me tab. */
    static String badge(Activity main) {
        return ((TextView) main.findViewById(R.id.me_panel).findViewById(R.id.message_count)).getText().toString();
    }

    @Test
    public void pagesLoadAndTheirLinksActionsAndBridgesRun() throws Exception {
        MainActivity main = MeSteps.openMe();
        MeSteps.login(main, "13800138000");
        int userId = MyApplication.getMyApp().getUser_2().getUserId();
        AppHost.waitFor(() -> "3".equals(badge(main)), 10000);
        Intent opened = tapItem(main, R.id.gridview, "我的成绩");
        WebviewActivity web = AppHost.start(opened);
        WebView page = page(web);
        System.out.println(AppHost.screen(web));
        assertEquals(opened.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
        assertEquals("我的成绩", MeSteps.text(web, R.id.title_text));
        WebViewClient client = shadowOf(page).getWebViewClient();

        // the page reads one score: the unread count goes down
        WebviewActivity.JsInteration bridge = (WebviewActivity.JsInteration) shadowOf(page).getJavascriptInterface("android");
        bridge.readOneMessage("myscoreUnread");
        assertEquals("2", badge(main));

        // a link the page follows loads in it and may rename the page
        assertFalse(client.shouldOverrideUrlLoading(page, "https://app.example/scloudweb/#/myscore/detail?id=1&title=成绩详情"));
        assertEquals("成绩详情", MeSteps.text(web, R.id.title_text));

        // native actions: free skill questions from the backend, a question group
        assertTrue(client.shouldOverrideUrlLoading(page, "native://type=toTest"));
        AppHost.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null, 10000);
        Intent free = shadowOf(web).getNextStartedActivity();
        assertEquals(K1DatiActivity.class.getName(), free.getComponent().getClassName());
        assertTrue(free.getBooleanExtra("freeSkill", false));
        assertTrue(free.getStringExtra("sql").contains("where questionBank = 20 and id in (11,1001)"));
        assertTrue(client.shouldOverrideUrlLoading(page, "native://type=goGroup?group=1"));
        assertTrue(shadowOf(web).getNextStartedActivity().getStringExtra("sql").contains("and group_id = '1' )"));

        // the page takes a photo: the camera's picture goes back to the page as base64
        WebviewActivity.JsInteraction androidJs = (WebviewActivity.JsInteraction) shadowOf(page).getJavascriptInterface("Android_JS");
        shadowOf(web.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        androidJs.timePhotoClick();
        Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shadowOf(web).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals("javascript: window.androidIosPhoto('" + BitmapUtils.bitmapToBase64(photo) + "');",
                shadowOf(page).getLastEvaluatedJavascript());
        androidJs.closeWindows();
        assertTrue(web.isFinishing());

        // a long-pressed picture on the share page offers to save it (saving goes through MediaStore.insertImage,
        // whose ImageDecoder Robolectric's legacy graphics can't run, so the offer is declined here)
        WebviewActivity share = AppHost.start(tapItem(main, R.id.gridview, "邀请好友"));
        share.onSelected(5, 0, 0, BitmapUtils.bitmapToBase64(photo));
        assertTrue(MeSteps.dialog() instanceof MyAlertDialog);
        assertTrue(MeSteps.texts(MeSteps.dialog()).containsAll(java.util.Arrays.asList("保存图片", "是否保存图片")));
        MeSteps.dialog().findViewById(R.id.cancel).performClick();
        assertFalse(MeSteps.dialog().isShowing());

        // a video page, as the exam-site video list opens it: the collect star keeps the video in the database
        WebviewActivity video = AppHost.start(new Intent(main, WebviewActivity.class).putExtra("title", "郑州第一考场全程")
                .putExtra("url", "https://app.example/scloudweb/#/video?videoid=k3-101-1&type=app").putExtra("videoid", "k3-101-1"));
        assertEquals(View.VISIBLE, video.findViewById(R.id.title_setting).getVisibility());
        video.findViewById(R.id.title_setting).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StudentDataBaseHelper.getInstance().isVideoCollected("k3-101-1", userId));
        video.findViewById(R.id.title_setting).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(StudentDataBaseHelper.getInstance().isVideoCollected("k3-101-1", userId));

        // a school's link binds the user to it after asking
        WebviewActivity bind = AppHost.start(new Intent(main, WebviewActivity.class).putExtra("title", "驾校")
                .putExtra("url", "https://app.example/scloudweb/#/school?id=2").putExtra("isBind", 1)
                .putExtra("schoolId", 2).putExtra("schoolName", "城东驾校"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定绑定城东驾校?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> ShadowToast.showedToast("绑定驾校成功"), 10000);
        assertEquals("城东驾校", MyApplication.getMyApp().getUser_2().getSchoolName());
        assertEquals(2, MyApplication.getMyApp().getUser_2().getSchoolId());
        System.out.println(AppHost.screen(bind));
    }
}
