/*
 * Renders numbered cells for a run of question ids, offsetting the displayed numbers by startId so
 * that a slice of a longer sequence keeps its overall numbering. The list entries are the question
 * ids themselves and serve directly as keys into the result map. setResultMap sets that map and
 * invalidates the data so cells are rebound. getView styles each cell as right, wrong or
 * unanswered.
 */
package com.evbelor.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbelor.student.R;

import java.util.HashMap;
import java.util.List;

public class K1SeqQuestionsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<Integer> list;
    /**
     * The number of questions before this slice; it is added to the 1-based position when labeling
     * a cell.
     */
    int startId;

    public K1SeqQuestionsAdapter(Context context,List<Integer> list,int startId){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.startId=startId;
    }

    HashMap<Integer, Integer> resultMap;
    public void setResultMap(HashMap<Integer, Integer> map) {
        this.resultMap = map;
        // Invalidation forces every visible cell to re-read the new map.
        this.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView = inflater.inflate(R.layout.item_k1_ti_num,parent,false);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position<list.size()){
            // With startId 100, position 0 reads "101" and position 4 reads "105".
            holder.textView.setText((startId+position+1)+"");

            // The list element is the question id itself, so no bean lookup is needed before
            // reading the result.
            int questionId = list.get(position).intValue();

            //若答题，改变背景和字体颜色
            if (resultMap!=null&&resultMap.containsKey(questionId)){
                // 1 selects the right style and 0 the wrong style; other codes, null values and
                // ids missing from the map all show as unanswered.
                Integer result = resultMap.get(questionId);
                if (result!=null){
                    if (result == 1){//对
                        holder.textView.setBackgroundResource(R.drawable.ti_bg_do_right);
                        holder.textView.setTextColor(Color.parseColor("#ffffff"));
                    }else if (result == 0){//错
                        holder.textView.setBackgroundResource(R.drawable.ti_bg_do_error);
                        holder.textView.setTextColor(Color.parseColor("#ffffff"));
                    }else {
                        holder.textView.setBackgroundResource(R.drawable.ti_bg_un_do);
                        holder.textView.setTextColor(Color.parseColor("#5685F9"));
                    }
                }else {
                    holder.textView.setBackgroundResource(R.drawable.ti_bg_un_do);
                    holder.textView.setTextColor(Color.parseColor("#5685F9"));
                }
            }else {
                holder.textView.setBackgroundResource(R.drawable.ti_bg_un_do);
                holder.textView.setTextColor(Color.parseColor("#5685F9"));
            }
        }
        return convertView;
    }

    /**
     * Static holder caching the cell's TextView, so recycled views skip findViewById.
     */
    static class ViewHolder{
        TextView textView;
    }
}
