/*
 * Drives the exam tab end to end: it starts the main screen, switches to the exam tab, finds the
 * ExamFragment among the activity's fragments and then reads the subject 1 and subject 4 fragments
 * that it holds. Most assertions read fields of those fragments (adapters, indicator, text views)
 * rather than the screen, so the test first waits until the backend answers have filled them. The
 * pass rate is checked before and after exams are written straight into the local database, and
 * the new value is expected only after a trip to the practice screen and back, so that order
 * matters. The private helper reads the card's drawn value through reflection.
 */
package com.evbelor.student.fragment.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.ExamBean;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.view.MyCardView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.util.stream.IntStream;

/** The exam tab's subject tabs; subject 1 and 4 homes with banners, progress, pass rate and expert lessons. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExamHomeJobTest {

    /** The pass-rate card's value (the card only draws it). */
    private static int progress(MyCardView card) throws Exception {
        // The card keeps its value in a private field with no getter, so reflection reads it;
        // renaming that field in MyCardView makes this throw NoSuchFieldException.
        Field f = MyCardView.class.getDeclaredField("progress");
        f.setAccessible(true);
        return f.getInt(card);
    }

    @Test
    public void subjectOneAndFourHomes() throws Exception {
        MainActivity main = AppHost.startToMain();
        main.findViewById(R.id.nav_exam).performClick();
        AppHost.idle();
        // The loop keeps the last ExamFragment it meets; if none is attached, exam stays null and
        // the field reads below throw NullPointerException.
        ExamFragment exam = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamFragment) exam = (ExamFragment) f;
        }
        K1Fragment k1 = exam.fragmentK1;
        K4Fragment k4 = exam.fragmentK4;
        // Adapters and expert lists are filled from backend answers after the tab shows, so this
        // polls for up to 10000 ms until all four conditions hold.
        AppHost.waitFor(() -> k1.adapter != null && k4.adapter != null && k1.expertList.size() > 0 && k4.expertList.size() > 0, 10000);
        System.out.println(AppHost.screen(main));
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tab index 0 is subject 1 and index 3 is subject 4; the subject 2 and 3 tabs sit at 1 and
        // 2.
        assertEquals("科目一", tabs.getTabAt(0).getText());
        assertEquals("科目四", tabs.getTabAt(3).getText());
        // banners of functionconfig module 3010 (subject 1) and 3040 (subject 4), one indicator dot each
        assertEquals(2, k1.adapter.getCount());
        assertEquals(2, k1.indicator.getChildCount());
        assertEquals(1, k4.adapter.getCount());
        // the banner pictures load from the backend replacement (no error drawable: a failed load leaves none)
        AppHost.waitFor(() -> k1.viewPager.getChildCount() > 0 && IntStream.range(0, k1.viewPager.getChildCount())
                .allMatch(i -> ((ImageView) k1.viewPager.getChildAt(i)).getDrawable() instanceof BitmapDrawable), 10000);
        // The count must start with a non-zero digit, so "0观看" or a missing number fails.
        assertTrue(k1.k1_zuan_count.getText().toString().matches("[1-9]\\d*观看"));
        assertEquals("完成0%", k1.fragment_k1_progress.getText().toString());
        assertEquals(0, progress(k1.fragment_k1_exam));

        // pass rate from the stored exams of this user and subject (90 passes): 2 of 3
        int uid = MyApplication.getMyApp().getUser_2().getUserId();
        // Worked number: with 90 as the pass mark, scores 95, 90 and 70 give 2 passes out of 3
        // exams, and the expected 66 is 2 * 100 / 3 in integer arithmetic.
        for (int score : new int[]{95, 90, 70}) {
            ExamBean e = new ExamBean();
            e.setUserId(uid);
            e.setSubject(1);
            e.setTotal(100);
            e.setScore(score);
            e.setCtime(System.currentTimeMillis());
            StudentDataBaseHelper.getInstance().addExam(e);
        }
        // Opening the practice screen and returning to main is the step after which the card is
        // expected to show the new rate; without the round trip it would still read 0.
        main.findViewById(R.id.frament_k1_shunxu).performClick();
        Activity pre = AppHost.next(main);
        assertEquals("科目一顺序练习", AppHost.texts(pre).get(0));
        pre.finish();
        AppHost.returnTo(main);
        assertEquals(66, progress(k1.fragment_k1_exam));
        // All three stored exams are subject 1, so the subject 4 card stays at 0.
        assertEquals(0, progress(k4.fragment_k1_exam));

        // expert lessons: the first lesson's page
        k1.zuanjia_panel.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        // The page URL must carry the first expert lesson's uuid together with subject=1.
        assertTrue(web.getStringExtra("url").contains("videoless?uuid=" + k1.expertList.get(0).getUuid() + "&subject=1"));

        // subject 4 tab: its own practice screens
        tabs.getTabAt(3).select();
        AppHost.idle();
        // The subject 4 fragment reuses the subject 1 view names, so frament_k1_shunxu here is its
        // own sequential-practice entry.
        k4.frament_k1_shunxu.performClick();
        Activity pre4 = AppHost.next(main);
        System.out.println(AppHost.screen(pre4));
        assertEquals("科目四顺序练习", AppHost.texts(pre4).get(0));
        assertEquals("34", ((TextView) pre4.findViewById(R.id.undo_num)).getText().toString());
    }
}
