/*
 * Carries the whole synced state in one object, split into lists by kind of data: wrong questions,
 * exam records, progress per subject, favourites and answered ids. The fields are public and also
 * have getters and setters, so a JSON mapper can fill them either way. Any list the reply omits
 * stays null, so each must be null-checked before it is written to the database.
 */
package com.evbelor.student.bean.sync.response;

import java.util.List;

/**
 * The user's data held by the backend, written into the local database by a sync.
 */
public class DataSyncResponse {

    public String version;
    /**
     * Each faultList entry holds comma-separated ids, and FaultBean.convertToFaultDetailBean
     * expands one entry into a row per id.
     */
    public List<FaultBean> faultList;
    public List<PerformanceBean> performanceList;
    public List<String> progressK1;
    public List<String> progressK4;
    public List<Integer> questionFavorites;
    public List<String> videoFavorites;
    /**
     * k1AnswerIds and k4AnswerIds are single Strings, not lists, unlike the progress and favourite
     * fields.
     */
    public String k1AnswerIds;
    public String k4AnswerIds;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<FaultBean> getFaultList() {
        return faultList;
    }

    public void setFaultList(List<FaultBean> faultList) {
        this.faultList = faultList;
    }

    public List<PerformanceBean> getPerformanceList() {
        return performanceList;
    }

    public void setPerformanceList(List<PerformanceBean> performanceList) {
        this.performanceList = performanceList;
    }

    public List<String> getProgressK1() {
        return progressK1;
    }

    public void setProgressK1(List<String> progressK1) {
        this.progressK1 = progressK1;
    }

    public List<String> getProgressK4() {
        return progressK4;
    }

    public void setProgressK4(List<String> progressK4) {
        this.progressK4 = progressK4;
    }

    public List<Integer> getQuestionFavorites() {
        return questionFavorites;
    }

    public void setQuestionFavorites(List<Integer> questionFavorites) {
        this.questionFavorites = questionFavorites;
    }

    public List<String> getVideoFavorites() {
        return videoFavorites;
    }

    public void setVideoFavorites(List<String> videoFavorites) {
        this.videoFavorites = videoFavorites;
    }

    public String getK1AnswerIds() {
        return k1AnswerIds;
    }

    public void setK1AnswerIds(String k1AnswerIds) {
        this.k1AnswerIds = k1AnswerIds;
    }

    public String getK4AnswerIds() {
        return k4AnswerIds;
    }

    public void setK4AnswerIds(String k4AnswerIds) {
        this.k4AnswerIds = k4AnswerIds;
    }
}
