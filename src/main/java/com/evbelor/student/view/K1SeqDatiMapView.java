/*
 * Vertical list of chapter sections, each with a chapter-number title and a grid of question
 * cells, numbering questions continuously across chapters. setList rebuilds everything and gives
 * each grid its start offset as a tag; a cell click reports that offset plus the cell position to
 * the listener. One result map is shared by every adapter, and setResultMap hands a new map to all
 * existing adapters.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.adapter.K1SeqQuestionsAdapter;
import com.evbelor.student.bean.QuestionRelationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class K1SeqDatiMapView extends LinearLayout implements AdapterView.OnItemClickListener {

    Context context;

    LayoutInflater inflater;

    List<QuestionRelationBean> list = new ArrayList<>();

    /**
     * Running count of questions in earlier chapters while setList builds the sections; after the
     * loop it equals the total.
     */
    int startId = 0;

    OnClickQuesionsListtener onClickQuesionsListtener;

    HashMap<Integer, Integer> resultMap;

    /**
     * Adapters for the current sections, kept so setResultMap can reach them.
     */
    List<K1SeqQuestionsAdapter> adapterList = new ArrayList<>();

    public K1SeqDatiMapView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
    }

    public K1SeqDatiMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
    }


    public void setResultMap(HashMap<Integer, Integer> resultMap) {
        this.resultMap = resultMap;
        for (K1SeqQuestionsAdapter k1SeqQuestionsAdapter : adapterList) {
            k1SeqQuestionsAdapter.setResultMap(resultMap);
        }
    }

    public void setList(List<QuestionRelationBean> list, HashMap<Integer, Integer> resultMap) {
        // The offset, views and adapters are reset so repeated calls replace the sections instead
        // of adding to them; a null list leaves the view empty.
        startId = 0;
        removeAllViews();
        adapterList.clear();
        this.list = list;
        this.resultMap = resultMap;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                QuestionRelationBean bean = list.get(i);
                String name = bean.getGroupVO().getName();
                List<Integer> QuestionIds = bean.getList();
                View groupView = inflater.inflate(R.layout.item_group_question, this, false);
                TextView chapterTitleTv = groupView.findViewById(R.id.chapter_title);
                MyGridView myGridView = groupView.findViewById(R.id.gridview);
                chapterTitleTv.setText("第" + (i + 1) + "章 " + name);

                K1SeqQuestionsAdapter k1SeqQuestionsAdapter = new K1SeqQuestionsAdapter(context, QuestionIds, startId);
                adapterList.add(k1SeqQuestionsAdapter);
                k1SeqQuestionsAdapter.setResultMap(resultMap);
                myGridView.setAdapter(k1SeqQuestionsAdapter);
                myGridView.setOnItemClickListener(this);
                // With chapters of 10 and 8 questions, the grids get tags 0 and 10.
                myGridView.setTag(startId);
                addView(groupView);
                startId += QuestionIds.size();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clicking position 3 in the second grid of that example gives 10 + 3 = 13; the tag is the
        // Integer set in setList.
        int page = ((int) parent.getTag()) + position;

        // Without a listener the click is ignored.
        if (onClickQuesionsListtener != null) {
            onClickQuesionsListtener.onClickQuestion(page);
        }
    }

    public void setOnClickQuesionsListtener(OnClickQuesionsListtener onClickQuesionsListtener) {
        this.onClickQuesionsListtener = onClickQuesionsListtener;
    }

    public interface OnClickQuesionsListtener {
        public void onClickQuestion(int pos);
    }
}
