package com.evbelor.student.bean;

import java.util.List;

/**
 * A simulated exam paper drawn by the backend: its question ids in order.
 */
public class ExamRule {

    private List<Integer> questionIds;

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }
}
