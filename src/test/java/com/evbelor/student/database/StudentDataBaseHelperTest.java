/*
 * Boots the app until the splash has installed the bundled question bank, then drives the
 * singleton StudentDataBaseHelper directly. The tests cover practice answer counts, faults grouped
 * by knowledge point, favourites, exams with their per-question details, and bank updates that
 * add, replace and unlink questions. They also check that guest records under user -1 move to a
 * newly set user. Each test calls boot() first, which fills the db field, and uses its own user id
 * (501, 502, 503).
 */
package com.evbelor.student.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.evbelor.student.AppHost;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.ExamBean;
import com.evbelor.student.bean.ExamDetailBean;
import com.evbelor.student.bean.GroupCountBean;
import com.evbelor.student.bean.GroupQuestionVO;
import com.evbelor.student.bean.GroupVO;
import com.evbelor.student.bean.GroupVOCount;
import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;

/** The question database as BootActivity installs it, and the user's records kept in it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StudentDataBaseHelperTest {

    /**
     * Set only by boot(), so it is null in any test that skips that call.
     */
    private StudentDataBaseHelper db;

    /** A first start up to the city list: the splash has installed the bundled bank by then. */
    private void boot() throws Exception {
        AppHost.startApp();
        Activity boot = AppHost.launch();
        // Polls for up to 30000 ms until the splash has started its next activity for a result, so
        // the counts below are read only after installation.
        AppHost.waitFor(() -> shadowOf(boot).peekNextStartedActivityForResult() != null, 30000);
        db = StudentDataBaseHelper.getInstance();
        // These are the baseline counts the later tests measure against: 25 questions in subject
        // 1, 34 in subject 4, and bank version 20220801.
        assertEquals(25, db.getQuestionNumBySubject(1));
        assertEquals(34, db.getQuestionNumBySubject(4));
        assertEquals(20220801, db.getMaxVersion().getVersionId());
    }

    @Test
    public void practiceAnswersAreCountedAndFaultsGroupedByKnowledgePointThenCleared() throws Exception {
        boot();
        int uid = 501;
        // Question 1 is answered right, right, then wrong, and question 2 is answered right once.
        db.addK1SeqDatiResult(1, uid, 1, true);
        db.addK1SeqDatiResult(1, uid, 1, true);
        db.addK1SeqDatiResult(1, uid, 1, false);
        db.addK1SeqDatiResult(2, uid, 1, true);
        assertEquals(3, db.getDatiInfo(1, uid, 1).getTotal());
        // The total keeps all three answers, but the expected consecutive-right count is 0 after
        // the last wrong answer, while question 2 has 1.
        assertEquals(0, db.getDatiInfo(1, uid, 1).getConn());
        assertEquals(1, db.getDatiInfo(2, uid, 1).getConn());
        // The test expects 2 questions done and 1 counted right, although question 1 was answered
        // right twice.
        assertEquals(2, db.getDoneSeqNum(uid, 1));
        assertEquals(1, db.getDoneSeqRightNum(uid, 1));

        // Question 6 is added twice, so the expected total of 3 shows that a duplicate fault is
        // stored once.
        for (int qid : new int[]{6, 7, 1, 6}) {
            db.addFault(qid, uid, 1, db.getGroupByQuestionId(qid, 1));
        }
        // This subject-4 fault must survive the subject-1 clear below (see the check that expects
        // 1).
        db.addFault(20003, uid, 4, db.getGroupByQuestionId(20003, 4));
        assertEquals(3, db.getFalutNum(uid, 1));
        List<GroupCountBean> groups = db.getFaultGroupCount(uid, 1);
        assertEquals(2, groups.size());
        // The test expects one group holding one fault, listed before a group holding two.
        assertEquals("驾驶证和机动车管理 1", groups.get(0).group_name + " " + groups.get(0).count);
        assertEquals("交通标志 2", groups.get(1).group_name + " " + groups.get(1).count);

        // Returns true while faults exist; the second call on an already empty list returns false.
        assertTrue(db.clearFault(uid, 1));
        assertEquals(0, db.getFalutNum(uid, 1));
        assertTrue(db.getFaultGroupCount(uid, 1).isEmpty());
        assertEquals(1, db.getFalutNum(uid, 4));
        assertFalse(db.clearFault(uid, 1));
    }

    @Test
    public void favouritesToggleAndAnExamIsReadBackWithItsDetails() throws Exception {
        boot();
        int uid = 502;
        // Checks that add, remove and add again all succeed, and that the favourites list follows
        // each step.
        assertTrue(db.addCollect(14, uid, 1));
        assertTrue(db.isCollected(14, uid, 1));
        assertTrue(db.removeCollect(14, uid, 1));
        assertFalse(db.isCollected(14, uid, 1));
        assertTrue(db.getQuestionListByFavorities(uid, 1).isEmpty());
        assertTrue(db.addCollect(14, uid, 1));
        assertEquals(1, db.getQuestionListByFavorities(uid, 1).size());

        ExamBean passed = exam(uid, 92);
        // passed.getId() is used after this call, so the test expects addExam to give the bean its
        // id.
        db.addExam(passed);
        K1DatiResult right = new K1DatiResult(14, "3");
        right.answerStr = "3";
        right.isCorrect = 1;
        K1DatiResult wrong = new K1DatiResult(15, "1");
        wrong.answerStr = "2";
        wrong.isCorrect = 0;
        // One detail row is right and one is wrong; each K1DatiResult takes the question id and
        // the correct answer, and answerStr holds the user's answer.
        db.addExamDetail(passed.getId(), uid, Arrays.asList(right, wrong));
        db.addExam(exam(uid, 80));
        assertEquals(2, db.getTotlaExamTimes(uid, 1));
        // Scores are 92 and 80, and only one exam counts as passed.
        assertEquals(1, db.getPassExamTimes(uid, 1));
        // The 92 exam, added first, is expected at index 1 of the returned list.
        assertEquals(92, db.getExams(uid, 1).get(1).getScore());
        List<ExamDetailBean> details = db.getExamDetailByExamId(passed.getId());
        assertEquals(2, details.size());
        // The detail fields read back as question id, correct answer, user's answer and
        // correctness flag, in insertion order.
        assertEquals("14 3 3 1", details.get(0).getQuesrionId() + " " + details.get(0).getAnswer() + " "
                + details.get(0).getYourAnswer() + " " + details.get(0).getIsCorrect());
        assertEquals("15 1 2 0", details.get(1).getQuesrionId() + " " + details.get(1).getAnswer() + " "
                + details.get(1).getYourAnswer() + " " + details.get(1).getIsCorrect());
    }

    @Test
    public void bankUpdatesAddReplaceAndUnlinkAndGuestRecordsMoveToANewUser() throws Exception {
        boot();
        // Adds group 66 under parent 9 in subject 1.
        db.updateGroup(JSON.parseArray("[{\"id\":66,\"name\":\"高速公路\",\"subject\":1,\"seq\":6,\"areaId\":0,"
                + "\"parent\":9,\"questionBank\":20,\"groupType\":\"\"}]", GroupVO.class));
        String question = "{\"id\":1001,\"question\":\"%s\",\"type\":1,\"answer\":\"1\",\"subject\":1,\"areaId\":0,"
                + "\"contentType\":3,\"questionBank\":20}";
        db.addQuestions(JSON.parseArray("[" + String.format(question, "高速公路上可以倒车。") + "]", QuestionVO.class));
        // Question 1001 is added twice with different text; the count goes 25 to 26 and the second
        // text is kept, so the second add replaces the first.
        db.addQuestions(JSON.parseArray("[" + String.format(question, "高速公路上不得倒车。") + "]", QuestionVO.class));
        List<GroupQuestionVO> link = JSON.parseArray("[{\"groupId\":66,\"questionId\":1001,\"subject\":1,\"questionBank\":20,\"seq\":1}]",
                GroupQuestionVO.class);
        db.addGroupQuestion(link);
        assertEquals(26, db.getQuestionNumBySubject(1));
        assertEquals("高速公路上不得倒车。", db.getQuestionById(1001).getQuestion());
        // Parent 9's child groups; the first entry is group 66, counted 1 while it is linked to
        // 1001.
        List<GroupVOCount> points = db.getGroupBySubject(1, 9, 0, 0);
        assertEquals("高速公路 1", points.get(0).getName() + " " + points.get(0).getCount());
        assertEquals(66, db.getGroupByQuestionId(1001, 1));
        // Unlinking leaves group 66 listed with count 0 and makes the question's group lookup
        // return -1.
        db.removeGroupQuestion(link);
        assertEquals(0, db.getGroupBySubject(1, 9, 0, 0).get(0).getCount());
        assertEquals(-1, db.getGroupByQuestionId(1001, 1));

        int uid = 503;
        // User 503 has one wrong answer to question 20001; the guest has two right answers to it
        // plus records of the other kinds.
        db.addK1SeqDatiResult(20001, uid, 4, false);
        db.addK1SeqDatiResult(20001, -1, 4, true);
        db.addK1SeqDatiResult(20001, -1, 4, true);
        db.addK1SeqDatiResult(20002, -1, 4, false);
        db.addFault(20002, -1, 4, db.getGroupByQuestionId(20002, 4));
        db.addCollect(20007, -1, 4);
        MyApplication.getMyApp().setUser(new UserBean(uid, "学员0503", ""));
        // The move to the new user is polled for, up to 10000 ms.
        AppHost.waitFor(() -> db.getFalutNum(uid, 4) == 1 && db.getDatiInfo(20002, uid, 4).getTotal() == 1, 10000);
        // The merged total is 1 + 2 = 3, and correctness is expected to be 1.
        assertEquals(3, db.getDatiInfo(20001, uid, 4).getTotal());
        assertEquals(1, db.getDatiInfo(20001, uid, 4).getIsCorrect());
        assertTrue(db.isCollected(20007, uid, 4));
        // The guest's records are expected to be gone once they have moved.
        assertEquals(0, db.getDatiInfo(20001, -1, 4).getTotal());
        assertEquals(0, db.getFalutNum(-1, 4));
        assertFalse(db.isCollected(20007, -1, 4));
    }

    /**
     * Builds a subject-1 exam out of 100 with a cost time of 600000 ms.
     */
    private static ExamBean exam(int uid, int score) {
        ExamBean exam = new ExamBean();
        exam.setUserId(uid);
        exam.setSubject(1);
        exam.setTotal(100);
        exam.setScore(score);
        exam.setCtime(System.currentTimeMillis());
        exam.setCostTime(600000);
        return exam;
    }
}
