package com.evbelor.student.bean;

/**
 * How often a brush question was answered and how it went, for the info dialog.
 */
public class DatiInfoBean {

    private int questionId;
    private int isCorrect;
    private int total;
    private int conn;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getConn() {
        return conn;
    }

    public void setConn(int conn) {
        this.conn = conn;
    }
}
