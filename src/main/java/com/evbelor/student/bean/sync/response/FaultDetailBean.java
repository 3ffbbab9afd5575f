/*
 * Holds one wrong-question row, set in full by the constructor and read through getters. The
 * fields are also public, so nothing stops direct writes.
 */
package com.evbelor.student.bean.sync.response;

/**
 * One row of um_k1_fault; createTime is "yyyy-MM-dd HH:mm:ss".
 */
public class FaultDetailBean {

    public int questionId;
    public int userId;
    public int wrong;
    public int subject;
    public int status;
    public int groupId;
    public String createTime;

    /**
     * The arguments are positional ints, so their order matters. FaultBean passes questionId,
     * userId, wrong 1, subject, status 1, groupId -1 and createTime, for example (1203, 7, 1, 4,
     * 1, -1, t) for question 1203 of subject 4.
     */
    public FaultDetailBean(int questionId, int userId, int wrong, int subject, int status, int groupId, String createTime) {
        this.questionId = questionId;
        this.userId = userId;
        this.wrong = wrong;
        this.subject = subject;
        this.status = status;
        this.groupId = groupId;
        this.createTime = createTime;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getUserId() {
        return userId;
    }

    public int getWrong() {
        return wrong;
    }

    public int getSubject() {
        return subject;
    }

    public int getStatus() {
        return status;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        // Concatenates every field, so a null createTime prints as the word null.
        return "FaultDetailBean{questionId=" + questionId + ", userId=" + userId + ", wrong=" + wrong + ", subject=" + subject
                + ", status=" + status + ", groupId=" + groupId + ", createTime=" + createTime + "}";
    }
}
