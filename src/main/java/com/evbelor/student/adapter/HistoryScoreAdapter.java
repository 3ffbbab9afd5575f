/*
 * Lists past exam attempts, one row per ExamBean, showing the score, a fixed title, the month and
 * day of the attempt and the time spent. getView binds each row through a Holder cached in the
 * view's tag. It picks a score-level icon from fixed score bands.
 */
package com.evbelor.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.bean.ExamBean;
import com.evbelor.student.util.TimeUtil;

import java.util.List;

/**
 * @Description: HistoryScoreAdapter
 */

public class HistoryScoreAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<ExamBean> list;

    public HistoryScoreAdapter(Context context,List<ExamBean> list){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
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
            convertView = inflater.inflate(R.layout.item_history_score,parent,false);
            holder = new Holder();
            holder.score = convertView.findViewById(R.id.score);
            holder.cost_time = convertView.findViewById(R.id.cost_time);
            holder.time = convertView.findViewById(R.id.time);
            holder.title = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        if (list!=null&&position<list.size()){
            int score1 = list.get(position).getScore();
            holder.score.setText(score1+"分");
            // Each band includes its lower bound: 95 and 90 get level1, 89 and 60 get level2, and
            // 59 or below gets level3.
            if (score1>=90){
                holder.score.setCompoundDrawablesWithIntrinsicBounds(R.drawable.score_level1,0,0,0);
            }else if (score1>=60){
                holder.score.setCompoundDrawablesWithIntrinsicBounds(R.drawable.score_level2,0,0,0);
            }else {
                holder.score.setCompoundDrawablesWithIntrinsicBounds(R.drawable.score_level3,0,0,0);
            }

            // Every row gets the same literal title; nothing in the bean affects it.
            holder.title.setText("模拟考试");
            String monthDay = TimeUtil.stampToMonthDay(list.get(position).getCtime());
            holder.time.setText(monthDay);

            // Caps the cost time at 2700 seconds, which is 2700*1000 ms or 45 minutes; the l
            // suffix makes the multiplication long. The cap is written back into the bean itself,
            // so the list keeps the clamped value afterwards, e.g. 3,000,000 ms becomes 2,700,000
            // ms before formatting.
            if (list.get(position).getCostTime()>2700*1000l){
                list.get(position).setCostTime(2700*1000l);
            }
            String s = TimeUtil.timeFormatToMinuteSecond(list.get(position).getCostTime());
            holder.cost_time.setText(s);
        }
        return convertView;
    }

    class Holder{
        TextView score;
        TextView cost_time;
        TextView time;
        TextView title;
    }
}
