package com.evbelor.student.bean;

/**
 * Unread count per kind; MyApplication.readOneMessage lowers a field by its name.
 */
public class DataUnReadBean {

    private int myscoreUnread;

    public int getMyscoreUnread() {
        return myscoreUnread;
    }

    public void setMyscoreUnread(int myscoreUnread) {
        this.myscoreUnread = myscoreUnread;
    }
}
