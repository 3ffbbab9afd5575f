/*
 * Serializable record of one question's group membership, with getters, setters and a toString. It
 * has no equals or hashCode, so two instances with the same fields are still different keys in a
 * set or map.
 */
package com.evbelor.student.bean;

import java.io.Serializable;

/**
 * A question's place in a group (um_k1_group_question).
 */
public class GroupQuestionVO implements Serializable {

    private int groupId;
    private int questionId;
    private int subject;
    private int questionBank;
    /**
     * seq is an int defaulting to 0; nothing here orders instances by it.
     */
    private int seq;

    @Override
    public String toString() {
        // Prints all five fields, as in GroupQuestionVO{groupId=3, questionId=17, subject=1,
        // questionBank=2, seq=5}.
        return "GroupQuestionVO{groupId=" + groupId + ", questionId=" + questionId + ", subject=" + subject
                + ", questionBank=" + questionBank + ", seq=" + seq + "}";
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getQuestionBank() {
        return questionBank;
    }

    public void setQuestionBank(int questionBank) {
        this.questionBank = questionBank;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
