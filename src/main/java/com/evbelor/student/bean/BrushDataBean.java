/*
 * Holds the reply's list of videos; the list is null until it is set, so callers see null rather
 * than an empty list.
 */
package com.evbelor.student.bean;

import java.util.List;

/**
 * The brush video feed reply.
 */
public class BrushDataBean {

    private List<BrushVodDataBean> questionList;

    public List<BrushVodDataBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<BrushVodDataBean> questionList) {
        this.questionList = questionList;
    }
}
