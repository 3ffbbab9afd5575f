/*
 * Holds one user's answer record for a question: subject, correctness, two timestamps, running
 * counts and an upload marker. Fields are public and also have getters and setters, so both paths
 * read and write the same storage. No method derives or checks a field; for example, correct is
 * never compared with total.
 */
package com.evbelor.student.bean;

public class UserSeqBean {

    /** questionid */
    public int question_id;

    public int user_id;

    public int subject;

    /**
     * An int rather than a boolean, so any value is accepted; the class does not restrict it to 0
     * and 1.
     */
    public int is_correct;

    /** usertime */
    public long u_time;

    /** createTime */
    public long c_time;

    /**
     * total, correct and con_correct are independent ints; updating one never adjusts the others.
     */
    public int total;

    public int correct;

    public int con_correct;

    public int uploaded;

    public UserSeqBean(){

    }

    /**
     * Ten arguments in field order, eight of them ints and two longs; swapping two of the same
     * type still compiles, so check the order at each call.
     */
    public UserSeqBean(int question_id, int user_id, int subject, int is_correct, long u_time, long c_time, int total, int correct, int con_correct, int uploaded) {
        this.question_id = question_id;
        this.user_id = user_id;
        this.subject = subject;
        this.is_correct = is_correct;
        this.u_time = u_time;
        this.c_time = c_time;
        this.total = total;
        this.correct = correct;
        this.con_correct = con_correct;
        this.uploaded = uploaded;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getIs_correct() {
        return is_correct;
    }

    public void setIs_correct(int is_correct) {
        this.is_correct = is_correct;
    }

    public long getU_time() {
        return u_time;
    }

    public void setU_time(long u_time) {
        this.u_time = u_time;
    }

    public long getC_time() {
        return c_time;
    }

    public void setC_time(long c_time) {
        this.c_time = c_time;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getCon_correct() {
        return con_correct;
    }

    public void setCon_correct(int con_correct) {
        this.con_correct = con_correct;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}
