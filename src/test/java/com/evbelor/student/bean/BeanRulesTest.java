/*
 * Plain JUnit checks on UserBean and ExamBean with no Android runtime. They cover per-subject VIP
 * for a guest and for a user parsed as the backend sends it, and the order Collections.sort gives
 * exams.
 */
package com.evbelor.student.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The bean rules the screens rest on: VIP by subject (as the backend sends the user), the score list's order. */
public class BeanRulesTest {

    @Test
    public void subjectVipComesFromThatSubjectsCardOrTheK14Purchase() {
        // A guest with id -1 is VIP in none of the four subjects.
        UserBean guest = new UserBean(-1, "测试用户", "");
        for (int subject = 1; subject <= 4; subject++) {
            assertFalse(guest.isSubjectVip(subject));
        }
        UserBean user = JSON.parseObject("{\"userId\":10001,\"k14Vip\":0,\"vipObj\":{"
                + "\"k10VIP\":{\"vip\":false},\"k20VIP\":{\"vip\":true},\"k30VIP\":{\"vip\":false},\"k40VIP\":{\"vip\":false}}}", UserBean.class);
        // Only k20VIP is true, so only subject 2 is VIP. Setting k14Vip to 1 adds subjects 1 and 4
        // and leaves subject 3 false.
        assertEquals("[false, true, false, false]", Arrays.toString(vip(user)));
        user.setK14Vip(1);
        assertEquals("[true, true, false, true]", Arrays.toString(vip(user)));
    }

    @Test
    public void examsSortNewestFirstEvenMonthsApart() {
        List<ExamBean> exams = new ArrayList<>();
        // Two equal times sit among gaps of 50 and 100 billion ms, each larger than an int can
        // hold. Sorting must put the newest first with the equal times next to each other.
        for (long ctime : new long[]{1_600_000_000_000L, 1_700_000_000_000L, 1_650_000_000_000L, 1_700_000_000_000L}) {
            ExamBean exam = new ExamBean();
            exam.setCtime(ctime);
            exams.add(exam);
        }
        Collections.sort(exams);
        assertEquals(1_700_000_000_000L, exams.get(0).getCtime());
        assertEquals(1_700_000_000_000L, exams.get(1).getCtime());
        assertEquals(1_650_000_000_000L, exams.get(2).getCtime());
        assertEquals(1_600_000_000_000L, exams.get(3).getCtime());
    }

    private static boolean[] vip(UserBean user) {
        boolean[] out = new boolean[4];
        for (int subject = 1; subject <= 4; subject++) {
            // The index is subject - 1, so subject 1 fills out[0] and subject 4 fills out[3].
            out[subject - 1] = user.isSubjectVip(subject);
        }
        return out;
    }
}
