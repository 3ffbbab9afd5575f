/*
 * Turns each question-point string into an inflated tag view for the flow layout.
 */
package com.evbelor.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.view.flowLayout.FlowLayout;
import com.evbelor.student.view.flowLayout.TagAdapter;

/**
 * Tags of a brush card's question points ("考点") in a TagFlowLayout.
 */
public class BrushTypeAdapter extends TagAdapter<String> {

    /**
     * Created once from the constructor's context and reused for every tag.
     */
    LayoutInflater inflater;

    public BrushTypeAdapter(Context context, String[] datas) {
        super(datas);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(FlowLayout parent, int position, String t) {
        // attachToRoot is false because the flow layout adds the returned view itself.
        View view = inflater.inflate(R.layout.item_exam_type, parent, false);
        TextView tv = (TextView) view.findViewById(R.id.exam_type);
        tv.setText(t);
        return view;
    }
}
