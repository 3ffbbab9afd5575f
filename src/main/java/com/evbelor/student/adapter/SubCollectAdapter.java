package com.evbelor.student.adapter;

import android.content.Context;

import com.evbelor.student.R;
import com.evbelor.student.bean.QuestionVO;

import java.util.List;

/**
 * Rows of a subject's question list (collected questions): number and question text.
 */
public class SubCollectAdapter extends CommAdapter<QuestionVO> {

    public SubCollectAdapter(Context context, List<QuestionVO> datas) {
        super(context, datas, R.layout.item_sub_collect);
    }

    @Override
    public void convert(CommViewHolder helper, QuestionVO item, int position) {
        helper.setText(R.id.question, (position + 1) + "、" + item.getQuestion());
    }
}
