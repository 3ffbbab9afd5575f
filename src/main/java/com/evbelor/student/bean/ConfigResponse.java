/*
 * Holds the config reply's two values. questionVersion is kept unsplit here, so callers must split
 * it on commas themselves.
 */
package com.evbelor.student.bean;

import java.util.List;

/**
 * The app config: comma-separated question bank versions and the speakers offered.
 */
public class ConfigResponse {

    private String questionVersion;
    /**
     * Null, not empty, when no speakers were set.
     */
    private List<SpeakerBean> prefer;

    public String getQuestionVersion() {
        return questionVersion;
    }

    public void setQuestionVersion(String questionVersion) {
        this.questionVersion = questionVersion;
    }

    public List<SpeakerBean> getPrefer() {
        return prefer;
    }

    public void setPrefer(List<SpeakerBean> prefer) {
        this.prefer = prefer;
    }
}
