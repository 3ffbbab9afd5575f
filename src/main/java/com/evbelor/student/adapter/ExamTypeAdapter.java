/*
 * Supplies a FlowLayout with one tag view per string, each inflated fresh in getView and styled
 * from the adapter's current text size and color. setTextSize and setNightMode re-read the global
 * Config values and call notifyDataChanged, so the layout rebuilds its tags with the new style.
 */
package com.evbelor.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.config.Config;
import com.evbelor.student.view.flowLayout.FlowLayout;
import com.evbelor.student.view.flowLayout.TagAdapter;

/**
 * @Description: ExamTypeAdapter
 */

public class ExamTypeAdapter extends TagAdapter<String> {

    LayoutInflater inflater;

    int textColor=0xff479AF7;

    /**
     * Copied from Config.newDatiTextSize when the adapter is built; later changes to Config take
     * effect only after setTextSize is called.
     */
    int mTextSize;

    public ExamTypeAdapter(Context context,String[] datas){
        super(datas);
        inflater= LayoutInflater.from(context);
        mTextSize= Config.newDatiTextSize;
    }

    @Override
    public View getView(FlowLayout parent, int position, String t) {
        View view = inflater.inflate(R.layout.item_exam_type,
                parent, false);
        TextView tv = (TextView) view.findViewById(R.id.exam_type);
        tv.setText(t);
        tv.setTextSize(mTextSize);
        tv.setTextColor(textColor);
        return view;
    }

    public void setTextSize() {
        mTextSize= Config.newDatiTextSize;
        notifyDataChanged();
    }

    public void setNightMode(){
        if (Config.isNightMode){

            textColor =0xff479AF7;
        } else {
            textColor=0xff479AF7;
        }
        notifyDataChanged();
    }
}
