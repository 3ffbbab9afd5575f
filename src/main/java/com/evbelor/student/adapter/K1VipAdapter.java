/*
 * Fills each VIP entry row from a ConfigBean: the icon is loaded from its address through Glide,
 * and the text fields are set directly.
 */
package com.evbelor.student.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evbelor.student.R;
import com.evbelor.student.bean.ConfigBean;
import com.evbelor.student.util.GlideImageLoader;

import java.util.List;

/**
 * VIP course entries: icon, name and description of each configured entry.
 */
public class K1VipAdapter extends CommAdapter<ConfigBean> {

    public K1VipAdapter(Context context, List<ConfigBean> datas) {
        super(context, datas, R.layout.item_k1_vip);
    }

    @Override
    public void convert(CommViewHolder helper, ConfigBean item, int position) {
        GlideImageLoader.loadImage(mContext, item.getIcon(), (ImageView) helper.getView(R.id.icon));
        // The title shown is the entry's button text.
        helper.setText(R.id.title, item.getButtonText());
        helper.setText(R.id.desc, item.getDescription());
    }
}
