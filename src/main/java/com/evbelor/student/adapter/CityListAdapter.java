/*
 * Holds its own list of cities, binds each name into a row, and groups rows under sticky headers
 * whose ids come from the first letter. A click reaches the listener as the row's current adapter
 * index, which the caller maps back to a city with getItem.
 */
package com.evbelor.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbelor.student.R;
import com.evbelor.student.bean.CityData;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * City rows with a sticky header per first letter; the list must already be sorted by letter.
 */
public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.TextHolder>
        implements StickyRecyclerHeadersAdapter<CityListAdapter.TextHolder> {

    /**
     * addAll appends to this list, so callers clear it before loading a new list to avoid
     * duplicate rows.
     */
    private final List<CityData> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<CityData> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public CityData getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));
    }

    @Override
    public void onBindViewHolder(final TextHolder holder, int position) {
        holder.textView.setText(getItem(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, since rows can
                // move after binding; NO_POSITION means the row is being removed, and the click is
                // dropped.
                int index = holder.getAdapterPosition();
                if (onItemClickListener != null && index != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(index);
                }
            }
        });
    }

    /**
     * Rows sharing a first letter share one header, so the id is the letter's char code ("#" gives 35).
     */
    @Override
    public long getHeaderId(int position) {
        // The first letter must be non-empty, because charAt(0) throws on an empty string;
        // neighbouring rows share one header only when the list is sorted.
        return getItem(position).getFirstLetter().charAt(0);
    }

    @Override
    public TextHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(TextHolder holder, int position) {
        // The header shows the whole first-letter string of the first row in its group.
        holder.textView.setText(getItem(position).getFirstLetter());
    }

    public static class TextHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        TextHolder(View itemView) {
            super(itemView);
            // The root of both item_city and item_city_header must be a TextView, since itemView
            // is cast directly.
            textView = (TextView) itemView;
        }
    }
}
