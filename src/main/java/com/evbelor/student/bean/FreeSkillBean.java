package com.evbelor.student.bean;

import java.util.List;

/**
 * The questions whose skills are free to watch.
 */
public class FreeSkillBean {

    private List<Integer> questionIds;

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }
}
