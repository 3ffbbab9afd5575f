/*
 * Builds the number cells of the brush progress grid. The user's saved answers for the subject are
 * read from the local database once, in the constructor, and each question is looked up by id
 * while its cell is bound.
 */
package com.evbelor.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BrushQuestioProgressBean;
import com.evbelor.student.database.StudentDataBaseHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Cells of the brush progress grid: the queue number of each question, coloured by the user's
 * latest answer to it in the subject (right, wrong or not answered).
 */
public class BrushDetailAdapter extends CommAdapter<BrushQuestioProgressBean> {

    /**
     * Maps a question id to its latest result, 1 for right and 0 for wrong; an id that is missing
     * counts as not answered.
     */
    private final HashMap<Integer, Integer> resultMap;

    public BrushDetailAdapter(Context context, List<BrushQuestioProgressBean> datas, int subject) {
        super(context, datas, R.layout.item_k1_ti_num);
        // Loaded once here, so binding a cell does no database work; answers saved after this
        // point appear only in a new adapter.
        resultMap = StudentDataBaseHelper.getInstance().getUserDatiResult(MyApplication.getMyApp().getUser_2().getUserId(), subject);
    }

    @Override
    public void convert(CommViewHolder helper, BrushQuestioProgressBean item, int position) {
        TextView textView = (TextView) helper.getView(R.id.textview);
        // The label comes from the item's own position field, so an item with position 0 shows
        // "1".
        textView.setText(String.valueOf(item.getPosition() + 1));
        Integer result = resultMap.get(item.getQid());
        if (result != null && result == 1) {
            textView.setBackgroundResource(R.drawable.ti_bg_do_right);
            textView.setTextColor(Color.parseColor("#ffffff"));
        } else if (result != null && result == 0) {
            textView.setBackgroundResource(R.drawable.ti_bg_do_error);
            textView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            textView.setBackgroundResource(R.drawable.ti_bg_un_do);
            textView.setTextColor(Color.parseColor("#5685F9"));
        }
    }
}
