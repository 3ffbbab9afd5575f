package com.evbelor.student.activity.exam;

import static com.evbelor.student.activity.exam.ExamSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Special practice (backend entries, special sets, chapters, question types) and the question-type screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SpecialPracticeJobTest {

    @Test
    public void specialPractice() throws Exception {
        Activity special = ExamSteps.openFromExamTab(AppHost.startToMain(), R.id.fragment_k1_zuan);
        AdapterView<?> entries = special.findViewById(R.id.gridview1);
        AppHost.waitFor(() -> entries.getCount() == 3, 10000);
        System.out.println(AppHost.screen(special));
        List<String> shown = AppHost.texts(special);
        assertTrue(shown.containsAll(Arrays.asList("地方题", "图标技巧", "争议题")));
        // special sets and chapters with their question counts, then the question types of subject 1
        String joined = String.join("|", shown);
        assertTrue(joined.contains("易错题集|5|"));
        assertTrue(joined.contains("第一章 道路交通安全法律、法规和规章|8|2|第二章 交通信号|8|3|第三章 安全行车、文明驾驶基础知识|5|4|第四章 机动车驾驶操作相关基础知识|4|"));
        assertTrue(joined.endsWith("判断题|单选题|图片题|文字题"));

        Activity set = ExamSteps.tapCell(special, R.id.gridview2, 0);
        assertEquals("1/5", text(set, R.id.ti_num));
        assertTrue(AppHost.texts(set).contains("驾驶证被暂扣期间，驾驶人仍可以驾驶机动车。"));
        set.finish();
        AppHost.returnTo(special);
        Activity pictures = ExamSteps.tapCell(special, R.id.gridview4, 2);
        assertEquals("1/5", text(pictures, R.id.ti_num));
        assertTrue(AppHost.texts(pictures).contains("图中这种红色圆形标志属于禁止标志。"));
        pictures.finish();
        AppHost.returnTo(special);

        // the bundled bank has no local questions for the city: the page says so and closes
        Activity local = ExamSteps.tapCell(special, R.id.gridview1, 0);
        assertTrue(local.isFinishing());
        assertEquals("当前条件下无题库", ShadowToast.getTextOfLatestToast());

        // the question-type screen (no screen of the app opens it): counts per type, each opens its questions
        Activity types = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), QuestionTypeActivity.class).putExtra("subject", 4));
        System.out.println(AppHost.screen(types));
        assertTrue(String.join("|", AppHost.texts(types)).contains("判断题|共12题|单选题|共12题|多选题|共10题|图片题|共5题|动画题|共0题|文字题|共29题"));
        Activity multi = ExamSteps.tapCell(types, R.id.gridview, 2);
        assertEquals("1/10", text(multi, R.id.ti_num));
        assertTrue(AppHost.texts(multi).contains("雨天行车应当注意哪些事项？"));
    }
}
