/*
 * Renders numbered answer-sheet cells for a list of QuestionVO, reporting zero items when the list
 * is null. setResultMap supplies results keyed by question id and invalidates the data. getView
 * binds each cell, labels it with its 1-based position and picks the right, wrong or unanswered
 * style from the result. It uses the same item layout and drawables as the K1 question adapters
 * and has no current-question marker.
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

/**
 * @Description: K1ExamTiNumAdapter
 */

public class K1ExamTiNumAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<QuestionVO> list;

    public K1ExamTiNumAdapter(Context context,List<QuestionVO> list){
        this.list=list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Maps a question id to a result code; 1 and 0 pick the right and wrong styles, and every
     * other value, including null, picks the unanswered one.
     */
    HashMap<Integer,Integer> resultMap;
    public void setResultMap(HashMap<Integer,Integer> map){
        this.resultMap=map;
        this.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        if (list!=null){
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (list!=null&&position<list.size()){
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_k1_ti_num,parent,false);
            holder=new Holder();
            holder.textView=convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        }else {
            holder= (Holder) convertView.getTag();
        }
        if (position<list.size()){
            // With five questions, the cells read "1" through "5".
            holder.textView.setText((position+1)+"");

            // Results are looked up by the question's id, not its position, so reordering the list
            // keeps each cell's result.
            int id = list.get(position).getId();
            //若答题，改变背景和字体颜色
            if (resultMap!=null&&resultMap.containsKey(id)){
                Integer result = resultMap.get(id);
                if (result!=null){
                    if (result == 1){//对
                        holder.textView.setBackgroundResource(R.drawable.ti_bg_do_right);
                        holder.textView.setTextColor(Color.parseColor("#ffffff"));
                    }else if (result == 0){//错
                        holder.textView.setBackgroundResource(R.drawable.ti_bg_do_error);
                        holder.textView.setTextColor(Color.parseColor("#ffffff"));
                    }else {
                        // Codes other than 1 and 0 are drawn exactly like an unanswered question.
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
     * Caches the cell's TextView in the view tag so findViewById runs only once per inflated view.
     */
    class Holder{
        TextView textView;
    }
}
