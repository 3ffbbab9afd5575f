/*
 * Drives the feedback screen end to end under Robolectric. After logging in and opening the screen
 * from the Me grid, the test adds one album photo and one camera photo through addPhoto, fills the
 * text fields, and is turned away once for a ten-digit phone. It then submits and reads back the
 * record the stub backend kept. addPhoto plays both sides of each activity-for-result exchange by
 * hand, so every picture passes through the real crop screen before the feedback screen counts it.
 */
package com.evbelor.student.activity.me;

import static com.evbelor.student.fragment.me.MeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.CropImageActivity;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.dialog.SelectDialog;
import com.evbelor.student.fragment.me.MeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Feedback with a photo from the gallery and one from the camera, each cropped, uploaded and then suggested. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedBackJobTest {

    /** The "+" cell, the camera or album choice, and the picture the other app hands back, cropped. */
    private static void addPhoto(FeedBackActivity feedBack, int choice, Intent answer) {
        // The last child of the photo grid is tapped as the add cell, so each call relies on that
        // cell staying at the end of the grid as photos are added.
        RecyclerView photos = feedBack.findViewById(R.id.recyclerView);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        AppHost.idle();
        // The tap must open a SelectDialog whose list holds the source rows, and choice indexes
        // that list.
        assertTrue(MeSteps.dialog() instanceof SelectDialog);
        ListView choices = MeSteps.dialog().findViewById(R.id.select_list);
        // performItemClick takes the row view, its position and its id, and choice is used for all
        // three. Row 0 is the camera and row 1 the album, as the next assertion checks.
        choices.performItemClick(choices.getChildAt(choice), choice, choice);
        AppHost.idle();
        // Robolectric records the request instead of launching another app. The expected action is
        // image capture for row 0 and a chooser for any other row.
        ShadowActivity.IntentForResult asked = shadowOf(feedBack).getNextStartedActivityForResult();
        assertEquals(choice == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_CHOOSER, asked.intent.getAction());
        // Handing the answer back as RESULT_OK runs the screen's result handling, which must start
        // the crop screen for result. The next recorded request is that crop intent.
        shadowOf(feedBack).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        ShadowActivity.IntentForResult crop = shadowOf(feedBack).getNextStartedActivityForResult();
        // The crop intent is launched in a real CropImageActivity so that its confirm button runs
        // the screen's own cropping code.
        CropImageActivity cropper = AppHost.start(crop.intent);
        cropper.findViewById(R.id.confirm).performClick();
        // Confirm can finish the crop screen later, so the test waits up to five seconds for it to
        // finish before its result code and intent are read.
        AppHost.waitFor(cropper::isFinishing, 5000);
        // The crop screen's result is returned against the crop request, which closes the second
        // exchange. Idling then lets the photo list and counter update.
        shadowOf(feedBack).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        AppHost.idle();
    }

    @Test
    public void photosAreCroppedUploadedAndTheFeedbackKept() throws Exception {
        // The user logs in first, and the feedback screen is then started from the intent produced
        // by tapping its entry in the Me grid.
        MainActivity main = MeSteps.openMe();
        MeSteps.login(main, "13800138000");
        FeedBackActivity feedBack = AppHost.start(MeSteps.tapItem(main, R.id.gridview, "建议反馈"));
        // Camera, storage and the newer media-read permissions (given as plain strings) are
        // granted on the application before either source is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");

        // One 120×90 bitmap serves both paths: it is written as a PNG into the cache dir for the
        // album, and passed directly as the "data" extra for the camera.
        Bitmap picture = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        File gallery = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(gallery)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album answer carries only the file Uri of that PNG as its data.
        addPhoto(feedBack, 1, new Intent().setData(Uri.fromFile(gallery)));
        // The counter reads added/maximum, so one photo shows 1/3 and the second 2/3.
        assertEquals("1/3", text(feedBack, R.id.picInfo));
        addPhoto(feedBack, 0, new Intent().putExtra("data", picture));
        assertEquals("2/3", text(feedBack, R.id.picInfo));

        ((TextView) feedBack.findViewById(R.id.title)).setText("1380013800");
        ((TextView) feedBack.findViewById(R.id.content)).setText("第12题的解析有误");
        ((TextView) feedBack.findViewById(R.id.contentExam)).setText("模拟考试很好用");
        // The counter follows the content field only. Its text has nine characters (第, 1, 2, 题, 的,
        // 解, 析, 有, 误), shown as 9 of 200, and the title and exam comment add nothing.
        assertEquals("9/200", text(feedBack, R.id.inputInfo));
        feedBack.findViewById(R.id.submit).performClick();
        // The title field takes the phone number. The ten-digit value is refused with a toast, and
        // the eleven-digit one set next is accepted.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) feedBack.findViewById(R.id.title)).setText("13800138000");
        feedBack.findViewById(R.id.submit).performClick();
        System.out.println(AppHost.screen(feedBack));
        // Upload and submit finish asynchronously, so the test waits up to ten seconds for the
        // success toast.
        AppHost.waitFor(() -> ShadowToast.showedToast("反馈已提交,我们会尽快处理"), 10000);

        // The last entry of the backend's kept feedback is taken as this submission.
        List<JSONObject> kept = AppHost.backend().feedback();
        JSONObject last = kept.get(kept.size() - 1);
        assertEquals("第12题的解析有误", last.getString("content"));
        // The exam comment is stored as comment1, and images counts the two cropped photos sent
        // with the feedback.
        assertEquals("模拟考试很好用", last.getString("comment1"));
        assertEquals("13800138000", last.getString("phone"));
        assertEquals(2, last.getIntValue("images"));
    }
}
