/*
 * Binds each fault group's name and its count into one row.
 */
package com.evbelor.student.adapter;

import android.content.Context;

import com.evbelor.student.R;
import com.evbelor.student.bean.GroupCountBean;

import java.util.List;

/**
 * Fault groups with their fault counts.
 */
public class MyErrorAdapter extends CommAdapter<GroupCountBean> {

    public MyErrorAdapter(Context context, List<GroupCountBean> datas) {
        super(context, datas, R.layout.item_my_error);
    }

    @Override
    public void convert(CommViewHolder helper, GroupCountBean item, int position) {
        helper.setText(R.id.name, item.group_name);
        // The count is turned into text because setText takes a CharSequence.
        helper.setText(R.id.count, String.valueOf(item.count));
    }
}
