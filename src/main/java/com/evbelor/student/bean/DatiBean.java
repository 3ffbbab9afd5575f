/*
 * Read-only record built in one call: the constructor takes all five values and there are no
 * setters, so a changed record means a new object.
 */
package com.evbelor.student.bean;

/**
 * A question's answer record of um_k1_seq.
 */
public class DatiBean {

    private int questionId;
    private int total;
    private int correct;
    private int con_correct;
    private int is_correct;

    /**
     * The arguments are five ints in the field order shown; swapping correct, con_correct or
     * is_correct still compiles without any warning.
     */
    public DatiBean(int questionId, int total, int correct, int con_correct, int is_correct) {
        this.questionId = questionId;
        this.total = total;
        this.correct = correct;
        this.con_correct = con_correct;
        this.is_correct = is_correct;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getTotal() {
        return total;
    }

    public int getCorrect() {
        return correct;
    }

    public int getCon_correct() {
        return con_correct;
    }

    public int getIs_correct() {
        return is_correct;
    }
}
