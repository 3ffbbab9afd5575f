package com.evbelor.student.bean;

/**
 * A question bank offered for switching: its number and name.
 */
public class QuestionBankBean {

    private int questionBank;
    private String bankName;

    public QuestionBankBean(int questionBank, String bankName) {
        this.questionBank = questionBank;
        this.bankName = bankName;
    }

    public int getQuestionBank() {
        return questionBank;
    }

    public String getBankName() {
        return bankName;
    }
}
