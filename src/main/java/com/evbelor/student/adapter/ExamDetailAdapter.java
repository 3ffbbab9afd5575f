/*
 * Binds each stored exam answer into a numbered cell whose colours come from its isCorrect value.
 */
package com.evbelor.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.bean.ExamDetailBean;

import java.util.List;

/**
 * Numbered cells of a stored exam, coloured right (1), wrong (0) or unanswered (-1).
 */
public class ExamDetailAdapter extends CommAdapter<ExamDetailBean> {

    public ExamDetailAdapter(Context context, List<ExamDetailBean> datas) {
        super(context, datas, R.layout.item_k1_ti_num);
    }

    @Override
    public void convert(CommViewHolder helper, ExamDetailBean item, int position) {
        TextView textView = (TextView) helper.getView(R.id.textview);
        // Numbering uses the adapter position, so the first cell shows "1" whatever the item
        // holds.
        textView.setText(String.valueOf(position + 1));
        if (item.getIsCorrect() == 1) {
            textView.setBackgroundResource(R.drawable.ti_bg_do_right);
            textView.setTextColor(Color.parseColor("#ffffff"));
        } else if (item.getIsCorrect() == 0) {
            textView.setBackgroundResource(R.drawable.ti_bg_do_error);
            textView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            textView.setBackgroundResource(R.drawable.ti_bg_un_do);
            textView.setTextColor(Color.parseColor("#5685F9"));
        }
    }
}
