/*
 * Generic list adapter base that turns a list and one item layout into rows through
 * CommViewHolder. getView asks CommViewHolder.get for a holder built from the recycled view, the
 * parent, the layout id and the position, then passes it with the item to the subclass's convert
 * and returns the holder's view. A null list counts as zero rows.
 */
package com.evbelor.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommAdapter<T> extends BaseAdapter {
    protected Context mContext;

    protected LayoutInflater mInflater;

    protected List<T> mDatas;

    protected final int mItemLayoutId;

    public CommAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Kept by reference, so callers change rows by editing this list and calling
        // notifyDataSetChanged.
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        if (mDatas != null){
            return mDatas.size();
        }else {
            return 0;
        }
    }

    @Override
    public T getItem(int position) {
        // A null list or an out-of-range position gives null instead of throwing.
        if (mDatas != null && position >= 0 && position < mDatas.size()){
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommViewHolder commViewHolder = getViewHolder(position, convertView, parent);
        convert(commViewHolder, getItem(position),position);
        return commViewHolder.getConvertView();
    }

    private CommViewHolder getViewHolder(int position, View convertView,
                                           ViewGroup parent) {
        return CommViewHolder.get(mContext, convertView, parent, mItemLayoutId,
                position);
    }

    /**
     * Subclasses bind one item into the holder's views here.
     */
    public abstract void convert(CommViewHolder helper, T item, int position);

}
