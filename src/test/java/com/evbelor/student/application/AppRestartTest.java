/*
 * Saves settings through Config and a user through setUser, resets the statics, and calls onCreate
 * again to check what comes back. Deleting the user info file alone still lets onCreate restore
 * the token, while after logOutUser the next onCreate finds no user.
 */
package com.evbelor.student.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evbelor.student.AppHost;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.util.PathHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** What a new start of the app (MyApplication.onCreate) reads back: the settings Config saved and the stored user. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppRestartTest {

    @Test
    public void settingsAndTheSignedInUserSurviveARestartAndLogOutEndsIt() throws Exception {
        // A fresh start has no user, shown by id -1.
        MyApplication app = (MyApplication) AppHost.startApp();
        assertEquals(-1, app.getUser_2().getUserId());
        Config.cityCode = 410100;
        // Each value is set on the static and also saved with setConfig. Only the saved copy can
        // come back once the statics are reset.
        Config.setConfig("cityCode", Config.cityCode);
        Config.currCity = "郑州市";
        Config.setConfig("currCity", Config.currCity);
        Config.isNightMode = true;
        Config.setConfig("isNightMode", Config.isNightMode);
        // CAMERA reads as not requested here, and as requested after the onCreate below.
        assertFalse(Config.isPermissionRequested("android.permission.CAMERA"));
        UserBean user = new UserBean(10001, "学员8000", "");
        user.setToken("token-10001");
        app.setUser(user);
        // The user file holds neither a brace nor the token text.
        String stored = new String(Files.readAllBytes(new File(PathHelper.getInternalUserInfoPath(app)).toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.contains("{") || stored.contains("token-10001"));

        // The statics are reset so the values checked after onCreate can only come from what was
        // saved.
        Config.cityCode = 0;
        Config.currCity = "";
        Config.isNightMode = false;
        app.onCreate();
        assertEquals(410100, Config.cityCode);
        assertEquals("郑州市", Config.currCity);
        assertTrue(Config.isNightMode);
        assertTrue(Config.isPermissionRequested("android.permission.CAMERA"));
        assertEquals(10001, app.getUser_2().getUserId());
        assertEquals("token-10001", app.getUser_2().getToken());

        assertTrue(new File(PathHelper.getInternalUserInfoPath(app)).delete());
        app.onCreate();
        assertEquals("token-10001", app.getUser_2().getToken());

        app.logOutUser();
        app.onCreate();
        assertEquals(-1, app.getUser_2().getUserId());
    }
}
