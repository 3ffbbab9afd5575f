/*
 * Holds one published video as mutable fields filled through setters. The class comment lists the
 * category and sub codes, but nothing here checks that a value set is one of them.
 */
package com.evbelor.student.bean;

/**
 * A published video (lesson, skill, exam-site route): category 20/30/51/54, sub the subject.
 */
public class VodPublishBean {

    /**
     * uuid is a String key, unlike the int ids of the other beans, so compare it with equals, not
     * ==.
     */
    private String uuid;
    private String name;
    private String cover;
    /**
     * replay, itemExplain and playTimes are plain ints that stay 0 when they are never set.
     */
    private int replay;
    private int category;
    private int itemExplain;
    private int sub;
    private int playTimes;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getReplay() {
        return replay;
    }

    public void setReplay(int replay) {
        this.replay = replay;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getItemExplain() {
        return itemExplain;
    }

    public void setItemExplain(int itemExplain) {
        this.itemExplain = itemExplain;
    }

    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }
}
