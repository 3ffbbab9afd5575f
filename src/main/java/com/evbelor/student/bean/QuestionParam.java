/*
 * Mutable holder of four float values and one int, set all at once through the five-argument
 * constructor or one by one through setters; under the no-argument constructor every field starts
 * at 0.
 */
package com.evbelor.student.bean;

public class QuestionParam {

    private float expect_p;
    private float judge;
    private float multi;
    private float single;
    private int maxRightTime;

    public QuestionParam() {
    }

    /**
     * Arguments are stored in declaration order, and the first four parameters are all float, so
     * swapping any of them compiles silently; keep the order expect_p, judge, multi, single.
     */
    public QuestionParam(float expect_p, float judge, float multi, float single, int maxRightTime) {
        this.expect_p = expect_p;
        this.judge = judge;
        this.multi = multi;
        this.single = single;
        this.maxRightTime = maxRightTime;
    }

    public float getExpect_p() {
        return expect_p;
    }

    public void setExpect_p(float expect_p) {
        this.expect_p = expect_p;
    }

    public float getJudge() {
        return judge;
    }

    public void setJudge(float judge) {
        this.judge = judge;
    }

    public float getMulti() {
        return multi;
    }

    public void setMulti(float multi) {
        this.multi = multi;
    }

    public float getSingle() {
        return single;
    }

    public void setSingle(float single) {
        this.single = single;
    }

    public int getMaxRightTime() {
        return maxRightTime;
    }

    public void setMaxRightTime(int maxRightTime) {
        this.maxRightTime = maxRightTime;
    }
}
