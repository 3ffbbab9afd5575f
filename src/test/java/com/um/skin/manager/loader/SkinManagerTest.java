/*
 * Starts the app, waits for BootActivity to move on, then loads the Black skin and checks colours,
 * a drawable and the open screen's status bar by resource id. A failed load and a restore of the
 * default theme follow, in that order, on the one shared SkinManager.
 */
package com.um.skin.manager.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import androidx.core.content.ContextCompat;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.util.PathHelper;
import com.um.skin.manager.listener.ILoaderListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/** The night skin that BootActivity copies: switching to it and back, colours and drawables looked up by id. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SkinManagerTest {

    /**
     * Listener events in the order they arrive.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void blackSkinRecoloursByIdTellsOpenScreensAndSwitchesBack() throws Exception {
        Application app = AppHost.startApp();
        Activity boot = AppHost.launch();
        // Waits up to 30 s for BootActivity to start its next activity; the skin is loaded only
        // after that.
        AppHost.waitFor(() -> shadowOf(boot).peekNextStartedActivityForResult() != null, 30000);
        SkinManager skin = SkinManager.getInstance();
        // The app's own colours, read before any skin is loaded, for comparison later.
        int plainBg = ContextCompat.getColor(app, R.color.content_bg_color);
        int divider = ContextCompat.getColor(app, R.color.dirver);

        skin.load(PathHelper.getSkinDir() + "/Black.skin", listener());
        // Both callbacks have arrived by the time load returns.
        assertEquals("[start, success]", heard.toString());
        assertEquals(0xFF1C1C1E, skin.getColor(R.color.content_bg_color));
        // The divider colour keeps the app's own value under the Black skin.
        assertEquals(divider, skin.getColor(R.color.dirver));
        // The skin swaps back_icon_bg for a drawable built from back_icon_white_bg.
        assertEquals(R.drawable.back_icon_white_bg, shadowOf(skin.getDrawable(R.drawable.back_icon_bg)).getCreatedFromResId());
        // The boot screen, which is already open, has its status bar turned black.
        assertEquals(0xFF000000, boot.getWindow().getStatusBarColor());

        skin.load(PathHelper.getSkinDir() + "/Missing.skin", listener());
        assertTrue(heard.contains("failed"));
        // A failed load leaves the Black colours in place.
        assertEquals(0xFF1C1C1E, skin.getColor(R.color.content_bg_color));

        skin.restoreDefaultTheme();
        assertEquals(plainBg, skin.getColor(R.color.content_bg_color));
        assertEquals(R.drawable.back_icon_bg, shadowOf(skin.getDrawable(R.drawable.back_icon_bg)).getCreatedFromResId());
        skin.load();
        // After the restore, the no-argument load leaves no external skin active.
        assertFalse(skin.isExternalSkin());
    }

    private ILoaderListener listener() {
        return new ILoaderListener() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailed() {
                heard.add("failed");
            }
        };
    }
}
