/*
 * Plain record of one answered exam question with getters and setters only; the ints default to 0
 * and the strings to null until set.
 */
package com.evbelor.student.bean;

/**
 * One answered question of a simulated exam (um_k1_exam_detail).
 */
public class ExamDetailBean {

    private int examId;
    private int userId;
    /**
     * The field and its accessors use the quesrionId spelling, so callers must use that name.
     */
    private int quesrionId;
    /**
     * answer and yourAnswer are Strings, and isCorrect is stored as given rather than derived here
     * by comparing them.
     */
    private String answer;
    private String yourAnswer;
    private int isCorrect;
    /**
     * uploaded is an int stored as given; it starts at 0 when never set.
     */
    private int uploaded;

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getQuesrionId() {
        return quesrionId;
    }

    public void setQuesrionId(int quesrionId) {
        this.quesrionId = quesrionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getYourAnswer() {
        return yourAnswer;
    }

    public void setYourAnswer(String yourAnswer) {
        this.yourAnswer = yourAnswer;
    }

    public int getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}
