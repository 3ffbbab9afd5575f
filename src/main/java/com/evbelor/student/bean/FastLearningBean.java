package com.evbelor.student.bean;

/**
 * The fast-learning question ids of a city and bank, plain and VIP, with their version.
 */
public class FastLearningBean {

    private String version;
    private String questionIds;
    private String vipQuestionIds;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(String questionIds) {
        this.questionIds = questionIds;
    }

    public String getVipQuestionIds() {
        return vipQuestionIds;
    }

    public void setVipQuestionIds(String vipQuestionIds) {
        this.vipQuestionIds = vipQuestionIds;
    }
}
