package com.evbelor.student.bean;

/**
 * A group with the number of its questions.
 */
public class GroupVOCount extends GroupVO {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
