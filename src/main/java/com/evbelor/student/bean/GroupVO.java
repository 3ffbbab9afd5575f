/*
 * Holds one group record as plain mutable fields, with a getter and setter for each field and a
 * toString for logging. It is Serializable, and every field is an int or a String, so an instance
 * can be put into a Bundle or Intent extra as it is.
 */
package com.evbelor.student.bean;

import java.io.Serializable;

/**
 * A question group (chapter, special set) of um_k1_group.
 */
public class GroupVO implements Serializable {

    /**
     * The int fields default to 0 when their setters are never called, so a stored 0 cannot be
     * told apart from an unset value.
     */
    private int id;
    private String name;
    private int subject;
    private int seq;
    private int areaId;
    private int parent;
    private int questionBank;
    private String groupType;

    @Override
    public String toString() {
        // Builds the text by plain concatenation, so a null name or groupType prints as the word
        // null rather than throwing.
        return "GroupVO{id=" + id + ", name=" + name + ", subject=" + subject + ", seq=" + seq + ", areaId=" + areaId
                + ", parent=" + parent + ", questionBank=" + questionBank + ", groupType=" + groupType + "}";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getQuestionBank() {
        return questionBank;
    }

    public void setQuestionBank(int questionBank) {
        this.questionBank = questionBank;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
