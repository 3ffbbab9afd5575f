/*
 * Holds one exam record as public fields with matching getters and setters. The question lists
 * arrive as comma-separated Strings and are not split here.
 */
package com.evbelor.student.bean.sync.response;

/**
 * A simulated exam kept by the backend: question ids and wrong ids comma-separated, duration in
 * seconds, createTime "yyyy-MM-dd HH:mm:ss".
 */
public class PerformanceBean {

    public int id;
    public int subject;
    public int performance;
    /**
     * duration is in seconds, so 125 means 2 minutes 5 seconds and must be converted before
     * display.
     */
    public int duration;
    /**
     * Splitting these Strings is left to the caller. FaultBean shows the pattern of trimming each
     * piece and skipping empty ones before Integer.parseInt, which throws on an empty string.
     */
    public String examQuestions;
    public String faultQuestions;
    public String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getPerformance() {
        return performance;
    }

    public void setPerformance(int performance) {
        this.performance = performance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getExamQuestions() {
        return examQuestions;
    }

    public void setExamQuestions(String examQuestions) {
        this.examQuestions = examQuestions;
    }

    public String getFaultQuestions() {
        return faultQuestions;
    }

    public void setFaultQuestions(String faultQuestions) {
        this.faultQuestions = faultQuestions;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
