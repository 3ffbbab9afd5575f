/*
 * Holds one user action on one question as three unchecked ints; it is marked @Deprecated, so each
 * use draws a compiler warning, and unlike its neighbours it is not Serializable.
 */
package com.evbelor.student.bean;

@Deprecated
public class UserQuestionBehavior{

    /**
     * bx : 0 行为 0收藏 1笔记 2点赞 3不会 4快考
     * bxval : 0 行为值 收藏1/0 快考1/0
     * qid : 2193 问题ID
     */

    private int bx;
    private int bxval;
    private int qid;

    public UserQuestionBehavior(){

    }


    /**
     * Argument order is action, value, then question id.
     */
    public UserQuestionBehavior(int bx, int bxval, int qid) {
        this.bx = bx;
        this.bxval = bxval;
        this.qid = qid;
    }

    public int getBx() {
        return bx;
    }

    public void setBx(int bx) {
        this.bx = bx;
    }

    public int getBxval() {
        return bxval;
    }

    public void setBxval(int bxval) {
        this.bxval = bxval;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }
}
