/*
 * Holds one version record: an id, a display name and the question bank it belongs to.
 */
package com.evbelor.student.bean;

/**
 * A question bank version stored in um_k1_version_new.
 */
public class VersionBean {

    private int versionId;
    private String versionName;
    private int questionBank;

    public VersionBean() {
    }

    /**
     * The empty constructor is for mappers that fill fields through setters. This one builds a
     * complete record in one step and does no checks on its values.
     */
    public VersionBean(int versionId, String versionName, int questionBank) {
        this.versionId = versionId;
        this.versionName = versionName;
        this.questionBank = questionBank;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getQuestionBank() {
        return questionBank;
    }

    public void setQuestionBank(int questionBank) {
        this.questionBank = questionBank;
    }
}
