/*
 * Serializable container for a batch of question data: three lists of GroupQuestionVO
 * (groupQuestions, removed, updated), one list of GroupVO and a version string. Lists are stored
 * by reference as passed, so later changes a caller makes to them show through the getters. Any of
 * them may be null when the default constructor or a null argument was used.
 */
package com.evbelor.student.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionsResponse implements Serializable{

    private List<GroupQuestionVO> groupQuestions;
    private List<GroupVO> groups;
    private List<GroupQuestionVO> removed;
    private List<GroupQuestionVO> updated;
    private String version;

    public QuestionsResponse() {
    }

    /**
     * Parameters follow field order, and groupQuestions, removed and updated share a type, so
     * swapping them compiles without complaint.
     */
    public QuestionsResponse(List<GroupQuestionVO> groupQuestions, List<GroupVO> groups, List<GroupQuestionVO> removed, List<GroupQuestionVO> updated, String version) {
        this.groupQuestions = groupQuestions;
        this.groups = groups;
        this.removed = removed;
        this.updated = updated;
        this.version = version;
    }

    public List<GroupQuestionVO> getGroupQuestions() {
        return groupQuestions;
    }

    public void setGroupQuestions(List<GroupQuestionVO> groupQuestions) {
        this.groupQuestions = groupQuestions;
    }

    public List<GroupVO> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupVO> groups) {
        this.groups = groups;
    }

    public List<GroupQuestionVO> getRemoved() {
        return removed;
    }

    public void setRemoved(List<GroupQuestionVO> removed) {
        this.removed = removed;
    }

    public List<GroupQuestionVO> getUpdated() {
        return updated;
    }

    public void setUpdated(List<GroupQuestionVO> updated) {
        this.updated = updated;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
