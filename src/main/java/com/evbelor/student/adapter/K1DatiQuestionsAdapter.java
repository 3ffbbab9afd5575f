/*
 * Renders numbered question cells, one per QuestionVO, colored by the answer result recorded for
 * each question's id. setResultMap swaps in the id-to-result map and invalidates the data so every
 * visible cell is rebound. getView then chooses the right, wrong or unanswered style. There is no
 * current-question highlight.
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
import com.evbelor.student.bean.QuestionVO;

import java.util.HashMap;
import java.util.List;

public class K1DatiQuestionsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<QuestionVO> list;

    public K1DatiQuestionsAdapter(Context context,List<QuestionVO> list){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Result codes: 1 means right and 0 means wrong; any other value, a null value or an absent id
     * falls back to the unanswered style.
     */
    HashMap<Integer, Integer> resultMap;
    public void setResultMap(HashMap<Integer, Integer> map) {
        this.resultMap = map;
        this.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // The constructor's list is used here and in getItem without a null check, so it must be
        // non-null.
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
            // Labels are 1-based positions, so the third cell reads "3".
            holder.textView.setText((position+1)+"");

            int id = list.get(position).getId();

            //若答题，改变背景和字体颜色
            if (resultMap!=null&&resultMap.containsKey(id)){
                // Each branch sets both background and text color, so a recycled cell drops the
                // previous question's styling.
                Integer result = resultMap.get(id);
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
     * Static, so holders keep no reference to the adapter; it caches the cell's TextView in the
     * view tag.
     */
    static class ViewHolder{
        TextView textView;
    }
}
