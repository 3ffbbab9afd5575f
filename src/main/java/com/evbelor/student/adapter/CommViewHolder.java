/*
 * Inflates a row once per holder and links the two through the row's tag, so a recycled
 * convertView gives back the same holder. Child lookups go through getView, which caches
 * findViewById results by id. Every setter returns the holder, so an adapter's convert can chain
 * its calls.
 */
package com.evbelor.student.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for CommAdapter and CommSelectAdapter: inflates a row once, keeps it in the row's tag
 * and caches the child views looked up by id.
 */
public class CommViewHolder {
    /**
     * Maps a view id to the child view found under mConvertView.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private CommViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the list hands the row back.
        mConvertView.setTag(this);
    }

    public static CommViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A null convertView means there is nothing to recycle, so a new row is inflated;
        // otherwise the row's tag must hold a holder made by this class.
        if (convertView == null) {
            return new CommViewHolder(context, parent, layoutId);
        }
        return (CommViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // The first lookup for an id searches the view tree; later lookups hit the cache.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * The typed setters cast the view they find, so the id must name a TextView (an ImageView for
     * the image setters), or a ClassCastException is thrown.
     */
    public CommViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public CommViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public CommViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public CommViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    public CommViewHolder setBackground(int viewId, Drawable drawable) {
        getView(viewId).setBackground(drawable);
        return this;
    }

    /**
     * Applies a visibility value such as View.GONE to the child with that id.
     */
    public CommViewHolder setsetVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public CommViewHolder setClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public CommViewHolder setCompoundDrawablesWithIntrinsicBounds(int viewId, int left, int top, int right, int bottom) {
        ((TextView) getView(viewId)).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        return this;
    }
}
