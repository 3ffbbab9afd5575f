package com.evbelor.student.adapter;

import android.content.Context;

import com.evbelor.student.bean.QuestionVO;

import java.util.List;

/**
 * Rows of a subject's hidden questions, shown like the collected ones.
 */
public class SubjectVisiableAdapter extends SubCollectAdapter {

    public SubjectVisiableAdapter(Context context, List<QuestionVO> datas) {
        super(context, datas);
    }
}
