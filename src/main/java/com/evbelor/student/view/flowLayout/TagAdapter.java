package com.evbelor.student.view.flowLayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout; notifyDataChanged makes the layout rebuild them.
 */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    interface OnDataChangedListener {
        void onChanged();
    }

    public TagAdapter(T[] datas) {
        mTagDatas = new ArrayList<>(Arrays.asList(datas));
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    /**
     * Drops the data and the link to the layout, for teardown.
     */
    public void clearList() {
        mTagDatas.clear();
        mOnDataChangedListener = null;
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
