/*
 * Runs the app against a backend that serves a copied data folder in which the latest app version
 * is marked as forced. After reaching the main screen, the test clicks each bottom-bar button and
 * checks that only the matching fragment is visible. It then waits for the question bank and app
 * version dialogs and checks that the update dialog has no cancel button. Finally it presses back
 * on that dialog and expects the main activity to finish.
 */
package com.evbelor.student.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evbelor.student.AppHost;
import com.evbelor.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** The bottom bar switches the tabs; at start a newer question bank is offered and a refused forced update closes the app. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainJobTest {

    @Test
    public void tabsSwitchNewerBankPromptsAndRefusedForcedUpdateCloses() throws Exception {
        // the operator's latest app version made forced, on a copy of the server's data
        Path data = Files.createTempDirectory("data");
        // Copies the whole data tree into a temporary folder so the edit below does not touch the
        // shared files.
        try (Stream<Path> files = Files.walk(new File("stubs/server/data").toPath())) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // Relativising against the source root keeps the same layout under the copy.
                Path to = data.resolve(new File("stubs/server/data").toPath().relativize(f).toString());
                // Files.walk visits a directory before its contents, so each folder exists before
                // its files are copied into it.
                if (Files.isDirectory(f)) to.toFile().mkdirs(); else Files.copy(f, to);
            }
        }
        File appJson = data.resolve("app.json").toFile();
        JSONObject app = JSON.parseObject(new String(Files.readAllBytes(appJson.toPath()), StandardCharsets.UTF_8));
        // Only this flag changes; the rest of app.json is written back as parsed.
        app.getJSONObject("appVersion").put("forceUpgrade", 1);
        Files.write(appJson.toPath(), app.toJSONString().getBytes(StandardCharsets.UTF_8));
        // backend starts a server only when none is running, so the copied folder is served only
        // if this call is the first in the JVM.
        AppHost.backend(data.toFile());

        MainActivity main = AppHost.startToMain();
        System.out.println(AppHost.screen(main));
        assertTrue(main.brushMainFragment.isVisible());
        main.findViewById(R.id.nav_exam).performClick();
        AppHost.idle();
        System.out.println(AppHost.screen(main));
        assertTrue(main.examFragment.isVisible());
        assertFalse(main.brushMainFragment.isVisible());
        main.findViewById(R.id.me_panel).performClick();
        AppHost.idle();
        System.out.println(AppHost.screen(main));
        assertTrue(main.meFragment.isVisible());
        assertFalse(main.examFragment.isVisible());
        main.findViewById(R.id.nav_brush).performClick();
        AppHost.idle();
        assertTrue(main.brushMainFragment.isVisible());
        assertFalse(main.meFragment.isVisible());

        // the bundled bank is 20220801; the server has newer versions after it in its list
        AppHost.waitFor(() -> dialog("题库升级") != null && dialog("1.5.5") != null, 15000);
        Dialog update = dialog("1.5.5");
        // A forced update hides its cancel button, which leaves back as the way to refuse it.
        assertFalse(update.findViewById(R.id.cancel).isShown());
        // Sends a full back press, down then up, to the dialog rather than to the activity.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /**
     * Returns the first dialog that is still showing and whose R.id.title view reads exactly the
     * given text, or null when none does.
     */
    private static Dialog dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.title);
            if (d.isShowing() && t != null && title.equals(t.getText().toString())) {
                return d;
            }
        }
        return null;
    }
}
