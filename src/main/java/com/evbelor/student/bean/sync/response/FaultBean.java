package com.evbelor.student.bean.sync.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's wrong questions as the backend keeps them: comma-separated ids of subjects 1 and 4,
 * the same form the upload (QuestionFault) sends.
 */
public class FaultBean {

    public int userId;
    public String k1Ids;
    public String k4Ids;
    public String createTime;

    /**
     * One fault row per id (subject 1 from k1Ids, 4 from k4Ids): wrong once, active, in no group.
     */
    public List<FaultDetailBean> convertToFaultDetailBean() {
        List<FaultDetailBean> list = new ArrayList<>();
        addFaults(list, k1Ids, 1);
        addFaults(list, k4Ids, 4);
        return list;
    }

    private void addFaults(List<FaultDetailBean> list, String ids, int subject) {
        if (ids == null) {
            return;
        }
        for (String id : ids.split(",")) {
            if (id.trim().length() > 0) {
                list.add(new FaultDetailBean(Integer.parseInt(id.trim()), userId, 1, subject, 1, -1, createTime));
            }
        }
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getK1Ids() {
        return k1Ids;
    }

    public void setK1Ids(String k1Ids) {
        this.k1Ids = k1Ids;
    }

    public String getK4Ids() {
        return k4Ids;
    }

    public void setK4Ids(String k4Ids) {
        this.k4Ids = k4Ids;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
