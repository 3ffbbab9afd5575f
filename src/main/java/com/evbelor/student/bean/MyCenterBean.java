/*
 * Wraps a single DataMessageBean so it can be passed or bound as one object; the no-argument
 * constructor leaves it null.
 */
package com.evbelor.student.bean;

public class MyCenterBean {

    private DataMessageBean myCenter;

    public MyCenterBean() {
    }

    public MyCenterBean(DataMessageBean myCenter) {
        this.myCenter = myCenter;
    }

    public DataMessageBean getMyCenter() {
        return myCenter;
    }

    public void setMyCenter(DataMessageBean myCenter) {
        this.myCenter = myCenter;
    }
}
