package com.evbelor.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The README's start command: the app from its launcher, as a phone runs it, against the backend replacement. It
 * prints each screen that shows (activity and visible texts) for a first start, where the user picks the first city
 * of the list, and for a later start. Run with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.startApp();
        System.out.println("== first start");
        Activity boot = AppHost.launch();
        System.out.println(AppHost.screen(boot));
        AppHost.waitFor(() -> shadowOf(boot).peekNextStartedActivity() != null
                || shadowOf(boot).peekNextStartedActivityForResult() != null, 30000);
        Intent cityIntent = shadowOf(boot).peekNextStartedActivityForResult() == null ? null
                : shadowOf(boot).getNextStartedActivityForResult().intent;
        if (cityIntent != null) {
            shadowOf(boot).getNextStartedActivity();
            Activity city = AppHost.start(cityIntent);
            RecyclerView list = city.findViewById(R.id.recyclerview);
            AppHost.waitFor(() -> list.getChildCount() > 0, 15000);
            System.out.println(AppHost.screen(city));
            list.getChildAt(0).performClick();
            shadowOf(boot).receiveResult(cityIntent, shadowOf(city).getResultCode(), null);
            AppHost.waitFor(() -> shadowOf(boot).peekNextStartedActivity() != null, 5000);
        }
        show(AppHost.next(boot));
        System.out.println("== later start");
        Activity again = AppHost.launch();
        AppHost.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null, 30000);
        show(AppHost.next(again));
    }

    private static void show(Activity activity) {
        long end = System.currentTimeMillis() + 3000;
        AppHost.waitFor(() -> System.currentTimeMillis() > end, 5000);
        System.out.println(AppHost.screen(activity));
    }
}
