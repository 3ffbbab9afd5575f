/*
 * Holds two counters that are set separately. Nothing here keeps them consistent, so a total must
 * be computed as rightNum plus errorNum.
 */
package com.evbelor.student.bean;

/**
 * Right and wrong counts of a practice run.
 */
public class SeqDetailBean {

    private int rightNum;
    private int errorNum;

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(int errorNum) {
        this.errorNum = errorNum;
    }
}
