/*
 * Holds one int paging flag, hasNext, with a getter and setter.
 */
package com.evbelor.student.bean;

public class Pagebean {

    private int hasNext;

    public int getHasNext() {
        return hasNext;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }
}
