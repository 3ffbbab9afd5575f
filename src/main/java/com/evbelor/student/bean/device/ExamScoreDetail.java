package com.evbelor.student.bean.device;

import java.util.List;

/**
 * The deduction details of one device exam.
 */
public class ExamScoreDetail {

    private List<ExamDetail> examDetails;

    public List<ExamDetail> getExamDetails() {
        return examDetails;
    }

    public void setExamDetails(List<ExamDetail> examDetails) {
        this.examDetails = examDetails;
    }
}
