package com.evbelor.student.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evbelor.student.R;
import com.evbelor.student.bean.CommentBean;
import com.evbelor.student.util.GlideImageLoader;

import java.util.List;

/**
 * Rows of the brush comment sheet: avatar, name, time and text; a comment not yet checked
 * (checkStatus 0) is marked as under review.
 */
public class CommentBrushAdapter extends CommAdapter<CommentBean> {

    public CommentBrushAdapter(Context context, List<CommentBean> datas) {
        super(context, datas, R.layout.item_brush_comment);
    }

    @Override
    public void convert(CommViewHolder helper, CommentBean item, int position) {
        GlideImageLoader.loadCircleImage(mContext, item.getHeadImg(), (ImageView) helper.getView(R.id.comment_head));
        helper.setText(R.id.comment_name, item.getUserName());
        helper.setText(R.id.comment_time, item.getCreateTime());
        helper.setText(R.id.comment_content, item.getContext());
        helper.setsetVisibility(R.id.comment_status, item.getCheckStatus() == 0 ? View.VISIBLE : View.GONE);
    }
}
