/*
 * Plain record of one comment with getters and setters only; the author's userName and headImg are
 * carried on the comment itself.
 */
package com.evbelor.student.bean;

/**
 * A comment on a brush video; checkStatus 0 waits for review.
 */
public class CommentBean {

    private int id;
    /**
     * Defaults to 0, so an instance whose checkStatus was never set reads as waiting for review.
     */
    private int checkStatus;
    /**
     * Nothing here ties relateId to relateType; both are stored as given.
     */
    private int relateId;
    private int relateType;
    private int zanNum;
    /**
     * createTime stays a String, so any ordering or formatting by time is left to its users.
     * String order matches time order only if the text format keeps it that way.
     */
    private String createTime;
    private String headImg;
    private String context;
    private String userName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getRelateId() {
        return relateId;
    }

    public void setRelateId(int relateId) {
        this.relateId = relateId;
    }

    public int getRelateType() {
        return relateType;
    }

    public void setRelateType(int relateType) {
        this.relateType = relateType;
    }

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
