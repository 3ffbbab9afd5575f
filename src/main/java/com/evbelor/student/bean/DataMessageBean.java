package com.evbelor.student.bean;

/**
 * Unread messages of the Me tab: the total and the count per kind.
 */
public class DataMessageBean {

    private int unreadCount;
    private DataUnReadBean details;

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public DataUnReadBean getDetails() {
        return details;
    }

    public void setDetails(DataUnReadBean details) {
        this.details = details;
    }
}
