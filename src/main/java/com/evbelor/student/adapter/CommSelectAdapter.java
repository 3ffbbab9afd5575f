/*
 * Same list adapter base as CommAdapter, plus one selected row index that subclasses can read in
 * convert to mark a row. getView obtains a CommViewHolder, calls convert with the item and
 * position, and returns the holder's view. Unlike CommAdapter, getCount and getItem need a
 * non-null list and an in-range position.
 */
package com.evbelor.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommSelectAdapter<T> extends BaseAdapter {
    protected Context mContext;

    protected LayoutInflater mInflater;

    protected List<T> mDatas;

    protected final int mItemLayoutId;
    /**
     * -1 means no row is selected; the first constructor keeps that default.
     */
    protected int selectedPosition = -1;

    public CommSelectAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    /**
     * Lets the caller choose the initially selected row.
     */
    public CommSelectAdapter(Context context, List<T> datas, int itemLayoutId,
                             int selectedPosition) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Notifying rebuilds the visible rows, so convert can redraw the old and new selection.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Requires mDatas to be non-null.
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside 0 to size-1.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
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
     * Subclasses bind the item here and can compare position with selectedPosition.
     */
    public abstract void convert(CommViewHolder helper, T item, int position);

}
