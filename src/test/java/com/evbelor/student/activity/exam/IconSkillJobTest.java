/*
 * Follows the icon skills from the exam tab's special-practice screen through the backend-fed
 * skill list, one skill type and its picture pager. It checks that paging records progress in the
 * database and that the list shows 100% seen after returning to it. From a picture page it opens
 * the related-questions screen, which shows one question. Finally it starts the picture preview
 * directly with two asset pictures and checks its position label.
 */
package com.evbelor.student.activity.exam;

import static com.evbelor.student.activity.exam.ExamSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.database.StudentDataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;

/** Icon skills from the backend, their types and pages (progress kept), related questions; the picture preview. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class IconSkillJobTest {

    @Test
    public void iconSkills() throws Exception {
        Activity special = ExamSteps.openFromExamTab(AppHost.startToMain(), R.id.fragment_k1_zuan);
        AdapterView<?> entries = special.findViewById(R.id.gridview1);
        // The entries arrive from the backend, so the test waits until all three cells are
        // present.
        AppHost.waitFor(() -> entries.getCount() == 3, 10000);
        // Cell 1 opens the icon skill list.
        Activity skills = ExamSteps.tapCell(special, R.id.gridview1, 1);
        AdapterView<?> list = skills.findViewById(R.id.listview);
        AppHost.waitFor(() -> list.getCount() == 4, 10000);
        System.out.println(AppHost.screen(skills));
        // Joining the texts with "|" checks their order: the heading first, then each type's name,
        // picture count and seen percentage, starting at 0%.
        assertTrue(String.join("|", AppHost.texts(skills)).startsWith("图标技巧|10月新规图标|2张|已看0%|禁令标志|2张|已看0%|"));

        // Row 1 is the type whose two signs each list one related question.
        Activity type = ExamSteps.tapCell(skills, R.id.listview, 1);
        System.out.println(AppHost.screen(type));
        assertEquals(Arrays.asList("禁令标志", "禁止通行", "相关试题1道", "停车让行", "相关试题1道"), AppHost.texts(type));
        // Cell 0 opens the pager on its first picture, so the label reads 1/2 with one picture
        // left.
        Activity detail = ExamSteps.tapCell(type, R.id.gridview, 0);
        System.out.println(AppHost.screen(detail));
        assertEquals("1/2", text(detail, R.id.readCount));
        assertEquals("还剩1", text(detail, R.id.restPage));
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling lets the page change update both labels.
        AppHost.idle();
        assertEquals("2/2", text(detail, R.id.readCount));
        assertEquals("还剩0", text(detail, R.id.restPage));
        // The record stored under key 1 now holds 2, which matches both pictures having been seen.
        assertEquals(Integer.valueOf(2), StudentDataBaseHelper.getInstance().getIconSkillRecord().get(1));

        // the page's related questions
        ExamSteps.page(detail).findViewById(R.id.relateQuestions).performClick();
        Activity questions = AppHost.next(detail);
        System.out.println(AppHost.screen(questions));
        assertEquals("1/1", text(questions, R.id.ti_num));
        assertTrue(AppHost.texts(questions).contains("图中这种红色八角形标志表示什么？"));
        // The three screens above the skill list are finished so that the list is back on top.
        questions.finish();
        detail.finish();
        type.finish();
        AppHost.returnTo(skills);
        // With 2 of 2 pictures seen, the type now shows 100%.
        assertTrue(String.join("|", AppHost.texts(skills)).contains("禁令标志|2张|已看100%"));

        // the picture preview (no screen of the app opens it)
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList("file:///android_asset/imgs/sign_red_circle.png", "file:///android_asset/imgs/sign_blue_rect.png"));
        // The preview is started with the application context and the picture list as its extra.
        Activity preview = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ImagePreViewActivity.class).putStringArrayListExtra("imgList", pictures));
        assertEquals("(1/2)", text(preview, R.id.picInfo));
        ((ViewPager) preview.findViewById(R.id.viewPager)).setCurrentItem(1);
        // This label is read without idling, so it changes as soon as setCurrentItem is called.
        assertEquals("(2/2)", text(preview, R.id.picInfo));
        preview.findViewById(R.id.btn_back).performClick();
        assertTrue(preview.isFinishing());
    }
}
