/*
 * Runs the launch path three times over one shared app state. First a splash is left with back
 * while the first start's setup thread is held on the database helper's monitor; once that thread
 * has finished, the splash must have started nothing. A fresh launch then reaches the city picker,
 * where picking the first listed city returns RESULT_OK and sets Config.currCity, and the splash
 * then forwards to MainActivity and finishes. A third launch goes straight to MainActivity.
 */
package com.evbelor.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.homepage.SelectCityActivity;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The launcher starts the splash; a first start asks for the city, a later one goes straight to the main screen.
 * A splash left with back before its work is done starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartJobTest {

    @Test
    public void firstStartPicksACityThenLaterStartsGoStraightToMain() throws Exception {
        AppHost.startApp();
        ActivityController<BootActivity> left;
        // Holding the database helper keeps the first start's install waiting while the user leaves the splash.
        synchronized (StudentDataBaseHelper.getInstance()) {
            // setup() runs create, start and resume, so the splash begins its work while the lock
            // is still held.
            left = Robolectric.buildActivity(BootActivity.class).setup();
            left.get().onBackPressed();
            // The splash is destroyed before the lock is released, so the setup thread can only
            // continue after the splash is gone.
            left.pause().stop().destroy();
        }
        // The setup thread is found by its name and joined outside the synchronized block; joining
        // inside it would never return if that thread waits for the same monitor.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("初始化线程".equals(thread.getName())) {
                thread.join();
            }
        }
        // Running posted main-thread work makes any start the finished thread queued visible to
        // the check below.
        AppHost.idle();
        assertNull(shadowOf(left.get()).peekNextStartedActivityForResult());

        Activity boot = AppHost.launch();
        assertTrue(boot instanceof BootActivity);
        // The first real start needs the install work to finish, so the wait allows up to 20
        // seconds.
        AppHost.waitFor(() -> shadowOf(boot).peekNextStartedActivityForResult() != null, 20000);
        Intent cityIntent = shadowOf(boot).getNextStartedActivityForResult().intent;
        // This drops the city picker's start from the plain started-activity queue as well, so the
        // later wait for a started activity is not met by it.
        shadowOf(boot).getNextStartedActivity();
        SelectCityActivity city = AppHost.start(cityIntent);
        // No location is available in this environment, so the current-city label shows the
        // location-failed text.
        assertEquals("定位失败，重新定位", ((android.widget.TextView) city.findViewById(R.id.tv_curr_city)).getText().toString());
        RecyclerView list = city.findViewById(R.id.recyclerview);
        // The wait needs both the adapter's rows and laid-out children, because the first child
        // view is read and clicked next.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 10000);
        // The name is read before the click, so it can be compared with Config.currCity
        // afterwards.
        String name = ((android.widget.TextView) list.getChildAt(0)).getText().toString();
        list.getChildAt(0).performClick();
        assertTrue(city.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        assertEquals(name, Config.currCity);

        // The splash receives the picker's RESULT_OK with no data, as it would after the picker
        // finishes.
        shadowOf(boot).receiveResult(cityIntent, Activity.RESULT_OK, null);
        AppHost.waitFor(() -> shadowOf(boot).peekNextStartedActivity() != null, 5000);
        assertTrue(AppHost.next(boot) instanceof MainActivity);
        assertTrue(boot.isFinishing());

        // Now that the city is set, this launch must skip the picker.
        Activity again = AppHost.launch();
        AppHost.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null, 20000);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
