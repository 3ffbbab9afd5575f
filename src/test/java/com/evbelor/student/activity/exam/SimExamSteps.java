/*
 * Static helpers the exam tests call to act as a user. subjectHome opens the exam tab and a
 * subject tab and returns that subject's home view. answer taps right or wrong options chosen from
 * the page's answer key. dialog and texts read the dialog on top. tap clicks a view and runs the
 * main looper. The actions end in AppHost.idle, so the caller's next read sees the screen after
 * the click's work.
 */
package com.evbelor.student.activity.exam;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.fragment.exam.ExamFragment;
import com.evbelor.student.fragment.exam.K1Fragment;
import com.evbelor.student.fragment.exam.K4Fragment;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps the simulated-exam tests share, as a user makes them: a subject's home in the exam tab, answering exam pages, the dialog shown. */
public final class SimExamSteps {

    private SimExamSteps() {
    }

    /** The exam tab, then the tab of subject 1 or 4; returns that subject's home. */
    public static View subjectHome(FragmentActivity main, int subject) {
        tap(main, R.id.nav_exam);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamFragment) {
                ((TabLayout) f.getView().findViewById(R.id.tabLayout)).getTabAt(subject - 1).select();
                AppHost.idle();
                for (Fragment home : f.getChildFragmentManager().getFragments()) {
                    // Subject 1 looks for K1Fragment, and any other value for K4Fragment.
                    if (home.getClass() == (subject == 1 ? K1Fragment.class : K4Fragment.class)) {
                        return home.getView();
                    }
                }
            }
        }
        // Reached when no ExamFragment, or no matching home inside it, is found.
        throw new AssertionError("no exam tab");
    }

    /** Swipes to page i of the exam and answers it right or wrong (one tap on a choice; multiple choice confirmed). */
    public static void answer(K1SimExamActivity exam, int i, boolean right) {
        exam.viewPager.setCurrentItem(i);
        AppHost.idle();
        // The key holds the letters of the right choices, and each option's tag is compared with
        // it.
        String key = exam.list.get(i).getAnswer();
        View page = exam.adater.getCurrentFragment().getView();
        ViewGroup options = page.findViewById(R.id.optItemPanel);
        for (int o = 0; o < options.getChildCount(); o++) {
            // For a right answer, options whose tag is in the key are tapped; for a wrong one,
            // options whose tag is not. With key "AB" and right, A and B are both tapped. With key
            // "A" and wrong, the first non-A option is tapped and the loop stops.
            if (key.contains(options.getChildAt(o).getTag().toString()) == right) {
                options.getChildAt(o).performClick();
                if (key.length() == 1 || !right) {
                    break;
                }
            }
        }
        // A key of several letters is multiple choice and needs confirmAnswer; a single-letter key
        // is settled by the tap.
        if (key.length() > 1) {
            page.findViewById(R.id.confirmAnswer).performClick();
        }
        AppHost.idle();
    }

    /** The dialog on top, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog already dismissed, so isShowing filters those out.
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Returns the dialog's visible, non-empty texts in depth-first view order; callers index into
     * this list, so the layout order matters.
     */
    public static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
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

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // idle runs the work the click posted before the caller checks the screen.
        AppHost.idle();
    }
}
