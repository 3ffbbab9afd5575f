/*
 * Exercises updating and switching the question bank from the Me tab. The update to bank 20 is
 * checked through the database's highest version and through the groups and chapters on the
 * special-practice screen. The switch to bank 10, not yet downloaded, goes through the upgrade
 * prompt and is checked in Config, in the "config" shared preferences and in the database. The
 * switch back to bank 20 only closes the screen. waitUpdated is the common wait for an update to
 * finish.
 */
package com.evbelor.student.activity.exam;

import static com.evbelor.student.activity.exam.ExamSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;

import com.evbelor.student.AppHost;
import com.evbelor.student.R;
import com.evbelor.student.activity.MainActivity;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.UpdateTiKuDialog;
import com.evbelor.student.fragment.me.MeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** The bank update from the Me tab applied to the database, and a switch to a bank not yet downloaded. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuestionBankJobTest {

    /**
     * Waits up to 20 s for a showing UpdateTiKuDialog, asserts its up-to-date message and
     * dismisses it; because the condition also requires isShowing, a later call waits for a new
     * dialog instead of passing on this one.
     */
    private static void waitUpdated() {
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateTiKuDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前题库已是最新版本"));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void updateAndSwitchBanks() throws Exception {
        // bank 20: the bundle is 20220801; versions 20230301 and 20230901 bring groups, links, removed and updated links, questions
        MainActivity main = MeSteps.openMe(AppHost.startToMain());
        MeSteps.tapItem(main, R.id.gridview1, "更新题库");
        waitUpdated();
        // The highest version is now the last one the update applied.
        assertEquals("20230901", StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName());
        Activity special = ExamSteps.openFromExamTab(main, R.id.fragment_k1_zuan);
        // Special practice lists three groups once bank 20's new groups are in the database.
        AppHost.waitFor(() -> ((AdapterView<?>) special.findViewById(R.id.gridview1)).getCount() == 3, 10000);
        System.out.println(AppHost.screen(special));
        String shown = String.join("|", AppHost.texts(special));
        // Joining the texts with "|" lets number, title and count sequences be checked as
        // substrings, for example group 1 易错题集 with 5 questions.
        assertTrue(shown.contains("|1|易错题集|5|2|新规新题|2|"));
        assertTrue(shown.contains("|1|第一章 道路交通安全法律、法规和规章|9|2|第二章 交通信号|7|3|第三章 安全行车、文明驾驶基础知识|8|4|"));
        // Cell 2 is the third group, which holds a single question.
        Activity argue = ExamSteps.tapCell(special, R.id.gridview1, 2);
        assertEquals("1/1", text(argue, R.id.ti_num));
        assertTrue(AppHost.texts(argue).contains("机动车在夜间通过没有交通信号灯控制的路口时，应当怎样使用灯光？"));
        argue.finish();
        special.finish();
        AppHost.returnTo(main);

        // switch to the motorcycle bank: it is not here yet, so its versions are asked for and downloaded
        MeSteps.openMe(main);
        main.findViewById(R.id.switchQuestionBank).performClick();
        Activity banks = AppHost.next(main);
        System.out.println(AppHost.screen(banks));
        ExamSteps.tapCell(banks, R.id.gridView1, 0);
        banks.findViewById(R.id.confirm).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("检测到有新的题库版本，是否需要升级?"), 10000);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm).performClick();
        waitUpdated();
        // Bank 10 is now selected both in memory and in the "questionBank" preference.
        assertEquals(10, Config.questionBank);
        assertEquals(10, RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("questionBank", 0));
        assertTrue(StudentDataBaseHelper.getInstance().isQuestionBankDownloaded(10));
        // The highest version now follows the selected bank and is bank 10's only version.
        assertEquals("20230101", StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName());
        // After a download the bank screen stays open, unlike the switch to a bank already held,
        // which closes it.
        assertFalse(banks.isFinishing());
        banks.finish();
        AppHost.returnTo(main);
        Activity pre = ExamSteps.openFromExamTab(main, R.id.frament_k1_shunxu);
        // Sequential practice in bank 10 starts with two questions undone.
        assertEquals("2", text(pre, R.id.undo_num));
        pre.findViewById(R.id.start_practice).performClick();
        Activity practice = AppHost.next(pre);
        assertTrue(AppHost.texts(practice).contains("驾驶摩托车时，驾驶人和乘坐人员应当按规定戴安全头盔。"));
        practice.finish();
        pre.finish();
        AppHost.returnTo(main);

        // back to bank 20: already downloaded, so the screen just closes
        MeSteps.openMe(main);
        main.findViewById(R.id.switchQuestionBank).performClick();
        Activity again = AppHost.next(main);
        // Cell 1 is bank 20, which is already downloaded, so confirming finishes the screen
        // without a prompt.
        ExamSteps.tapCell(again, R.id.gridView1, 1);
        again.findViewById(R.id.confirm).performClick();
        assertTrue(again.isFinishing());
        assertEquals(20, Config.questionBank);
    }
}
