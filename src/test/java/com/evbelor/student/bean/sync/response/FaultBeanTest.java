/*
 * Parses a sync reply with fastjson and converts its first fault entry into one row per question
 * id. It then checks that an entry with no ids gives no rows.
 */
package com.evbelor.student.bean.sync.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.List;

/** The sync reply's fault list as the local database takes it: one active fault row per id, by subject. */
public class FaultBeanTest {

    @Test
    public void eachIdOfK1AndK4BecomesOneFaultOfItsSubject() {
        // The k1 list has a space and a trailing comma, yet it yields 3, 7 and 11 with no empty
        // id. k4Ids gives 20003 under subject 4, after the k1 rows.
        DataSyncResponse reply = JSON.parseObject("{\"version\":\"3\",\"faultList\":["
                + "{\"userId\":10001,\"k1Ids\":\"3,7, 11,\",\"k4Ids\":\"20003\",\"createTime\":\"2023-09-01 08:00:00\"},"
                + "{\"userId\":10001,\"k1Ids\":\"\",\"createTime\":\"2023-09-02 08:00:00\"}]}", DataSyncResponse.class);
        List<FaultDetailBean> rows = reply.getFaultList().get(0).convertToFaultDetailBean();
        assertEquals(4, rows.size());
        int[][] expected = {{3, 1}, {7, 1}, {11, 1}, {20003, 4}};
        for (int i = 0; i < expected.length; i++) {
            FaultDetailBean row = rows.get(i);
            assertEquals(expected[i][0], row.getQuestionId());
            assertEquals(expected[i][1], row.getSubject());
            // Every row copies userId and createTime from its entry and gets wrong 1, status 1 and
            // groupId -1.
            assertEquals(10001, row.getUserId());
            assertEquals(1, row.getWrong());
            assertEquals(1, row.getStatus());
            assertEquals(-1, row.getGroupId());
            assertEquals("2023-09-01 08:00:00", row.getCreateTime());
        }
        // An empty k1Ids with no k4Ids gives an empty list.
        assertTrue(reply.getFaultList().get(1).convertToFaultDetailBean().isEmpty());
    }
}
