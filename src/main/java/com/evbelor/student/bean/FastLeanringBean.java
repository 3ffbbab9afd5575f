package com.evbelor.student.bean;

/**
 * The fast-learning config reply: Bayesian parameters and the current version of the question ids.
 */
public class FastLeanringBean {

    private QuestionParam questionParam;
    private String fastLearnVersion;

    public QuestionParam getQuestionParam() {
        return questionParam;
    }

    public void setQuestionParam(QuestionParam questionParam) {
        this.questionParam = questionParam;
    }

    public String getFastLearnVersion() {
        return fastLearnVersion;
    }

    public void setFastLearnVersion(String fastLearnVersion) {
        this.fastLearnVersion = fastLearnVersion;
    }
}
