package com.evbelor.student.fragment.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.activity.login.AccountSteps;
import com.evbelor.student.application.MyApplication;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps the Me-side tests share, as a user makes them: the Me tab, the login from its header, its grid entries. */
public final class MeSteps {

    private MeSteps() {
    }

    /** A first start, then the Me tab with its backend grid loaded. */
    public static MainActivity openMe() throws Exception {
        return openMe(AppHost.startToMain());
    }

    /** The Me tab of the main screen, its backend grid loaded and its subject card redrawn. */
    public static MainActivity openMe(MainActivity main) {
        AccountSteps.tap(main, R.id.me_panel);
        AccountSteps.tap(main, R.id.mine_k1);
        AdapterView<?> grid = main.findViewById(R.id.gridview);
        AppHost.waitFor(() -> grid.getCount() > 0, 10000);
        return main;
    }

    /** The header's login screen, a phone login, and back on the Me tab with the user shown. */
    public static void login(MainActivity main, String phone) throws Exception {
        Activity welcome = AccountSteps.openMeHeader(main);
        AccountSteps.phoneLogin(welcome, phone);
        AppHost.returnTo(main);
        AppHost.waitFor(() -> text(main, R.id.mine_name).endsWith("(" + MyApplication.getMyApp().getUser_2().getUserId() + ")"), 10000);
    }

    /** Taps the grid entry with this title and returns the screen it asked for, or null. */
    public static Intent tapItem(Activity screen, int gridId, String title) {
        AdapterView<?> grid = screen.findViewById(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (title.equals(((TextView) cell.findViewById(R.id.title)).getText().toString())) {
                int position = grid.getFirstVisiblePosition() + i;
                grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
                AppHost.idle();
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        throw new AssertionError("no entry " + title);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, and its texts. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
