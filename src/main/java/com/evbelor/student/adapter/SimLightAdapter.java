package com.evbelor.student.adapter;

import android.content.Context;

import com.evbelor.student.R;

import java.util.List;

/**
 * One cell per light group of the chosen exam site; the selected group is drawn selected.
 */
public class SimLightAdapter extends CommAdapter<Object> {
    private int mSelectedPosition = 0;

    public SimLightAdapter(Context context, List<Object> datas) {
        super(context, datas, R.layout.item_sim_light);
    }

    public void setmSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void convert(CommViewHolder helper, Object item, int position) {
        helper.setText(R.id.textview, "第" + (position + 1) + "组");
        helper.getView(R.id.textview).setSelected(position == mSelectedPosition);
    }
}
