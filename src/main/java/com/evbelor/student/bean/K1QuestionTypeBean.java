package com.evbelor.student.bean;

/**
 * A question type entry of special practice: type, icon, name and number of questions.
 */
public class K1QuestionTypeBean {

    public int type;
    public int resId;
    public String name;
    public int count;

    public K1QuestionTypeBean(int type, int resId, String name, int count) {
        this.type = type;
        this.resId = resId;
        this.name = name;
        this.count = count;
    }
}
