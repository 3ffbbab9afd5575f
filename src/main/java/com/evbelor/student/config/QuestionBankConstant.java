/*
 * Builds fresh lists of question banks, each pairing a numeric id with a display label: two-digit
 * ids for vehicle classes and three-digit ids from 101 for qualifications. Each call returns a new
 * ArrayList, so a caller may change it without affecting later calls.
 */
package com.evbelor.student.config;

import com.evbelor.student.bean.QuestionBankBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The question banks offered by SwitchQuestionBankActivity: vehicle types and qualifications.
 */
public class QuestionBankConstant {

    /**
     * Ids step by ten from 10 to 50; id 20 is the default of Config.questionBank.
     */
    public static List<QuestionBankBean> getDriverTypeList() {
        List<QuestionBankBean> list = new ArrayList<>();
        list.add(new QuestionBankBean(10, "摩托车-D/E/F"));
        list.add(new QuestionBankBean(20, "小车-C1/C2/C3"));
        list.add(new QuestionBankBean(30, "货车-B1/B2"));
        list.add(new QuestionBankBean(40, "客车-A1/A2/A3"));
        list.add(new QuestionBankBean(50, "小车-C6"));
        return list;
    }

    /**
     * Ids run from 101 to 108 in display order.
     */
    public static List<QuestionBankBean> getQualificationsList() {
        List<QuestionBankBean> list = new ArrayList<>();
        list.add(new QuestionBankBean(101, "客运"));
        list.add(new QuestionBankBean(102, "货运"));
        list.add(new QuestionBankBean(103, "教练员"));
        list.add(new QuestionBankBean(104, "危险品装卸"));
        list.add(new QuestionBankBean(105, "危险品押运"));
        list.add(new QuestionBankBean(106, "出租车"));
        list.add(new QuestionBankBean(107, "网约车"));
        list.add(new QuestionBankBean(108, "叉车"));
        return list;
    }
}
