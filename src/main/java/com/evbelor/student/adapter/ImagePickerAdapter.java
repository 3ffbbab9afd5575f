/*
 * Keeps a private copy of the picked images and adds one "add" cell at the end while the count is
 * below maxImgCount. Each holder decides at bind time whether it shows a picture or the add cell
 * and records the position to report. Taps and long presses go to the single listener set on the
 * adapter.
 */
package com.evbelor.student.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbelor.student.R;
import com.evbelor.student.activity.me.FeedBackActivity;
import com.evbelor.student.bean.ImageItem;
import com.evbelor.student.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked pictures followed by an "add" cell while fewer than maxImgCount are picked. A tap
 * reports the picture's position (FeedBackActivity.IMAGE_ITEM_ADD for the add cell); a long press
 * on a picture reports its position.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    private final int maxImgCount;
    private final Activity mContext;
    private final LayoutInflater mInflater;
    private List<ImageItem> mData = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public ImagePickerAdapter(Activity context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        this.mInflater = LayoutInflater.from(context);
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // Copies the list, so later changes to the caller's list show only after another setImages
        // call.
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public int getMaxImgCount() {
        return maxImgCount;
    }

    @Override
    public int getItemCount() {
        // With a maximum of 4, two pictures give 3 cells, the last being the add cell; four
        // pictures give 4 cells and no add cell.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.item_image_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView ivImg;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
        }

        void bind(int position) {
            itemView.setOnClickListener(this);
            // A position past the last picture can only be the add cell.
            if (position >= mData.size()) {
                ivImg.setImageResource(android.R.drawable.ic_input_add);
                // The long-press listener is cleared because a recycled holder may still carry the
                // one set for a picture.
                itemView.setOnLongClickListener(null);
                clickPosition = FeedBackActivity.IMAGE_ITEM_ADD;
            } else {
                GlideImageLoader.displayImage(mContext, mData.get(position).path, ivImg, 0, 0);
                itemView.setOnLongClickListener(this);
                // The reported position is fixed at bind time, so a tap reports the value from
                // this holder's last bind.
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick(v, clickPosition);
            }
            // Returning true consumes the long press, so no tap is delivered after it.
            return true;
        }
    }
}
