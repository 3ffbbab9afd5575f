/*
 * Binds each question bank cell: the bank name goes into the name view, and the top background is
 * chosen by comparing the cell position with the inherited selectedPosition, which starts at the
 * value passed to the constructor.
 */
package com.evbelor.student.adapter;

import android.content.Context;

import com.evbelor.student.R;
import com.evbelor.student.bean.QuestionBankBean;
import com.um.skin.manager.loader.SkinManager;

import java.util.List;

/**
 * Driver-type question banks; the selected cell gets the selected background.
 */
public class SwitchQuestionBankAdapter extends CommSelectAdapter<QuestionBankBean> {

    public SwitchQuestionBankAdapter(Context context, List<QuestionBankBean> datas, int selectedPosition) {
        super(context, datas, R.layout.item_qualification, selectedPosition);
    }

    @Override
    public void convert(CommViewHolder helper, QuestionBankBean item, int position) {
        helper.setText(R.id.name, item.getBankName());
        // Both branches set a background because a recycled cell may still carry the selected
        // background from an earlier bind.
        if (selectedPosition == position) {
            helper.setBackground(R.id.top_bg, SkinManager.getInstance().getDrawable(R.drawable.qualification_seleted));
        } else {
            helper.setBackground(R.id.top_bg, SkinManager.getInstance().getDrawable(R.drawable.qualification_normal));
        }
    }
}
