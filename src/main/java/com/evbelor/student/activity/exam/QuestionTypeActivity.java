/*
 * Builds a grid of question categories, each with a count read from the local question database,
 * and opens the answering screen with the query for the category tapped. findViews runs the count
 * queries one after another on the calling thread. Three categories filter on type and three on
 * contentType, and the ones coded 3 by type and 2 by contentType are added only for subject 4, so
 * subject 4 gets six tiles and any other subject four. Every query fills its ? placeholders in
 * order with the category code, Config.questionBank, a parent of 100 for subject 1 or 200
 * otherwise, Config.cityCode and Config.provinceCode. onItemClick rebuilds the same filter as a
 * full-column query and passes it to K1DatiActivity together with subject.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.FragmentTransaction;

import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.bean.K1QuestionTypeBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 题型练习页面
 */

public class QuestionTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    CommTitleFragment titleFragment = new CommTitleFragment();
    GridView gridView;
    CommAdapter<K1QuestionTypeBean> adapter;
    List<K1QuestionTypeBean> list = new ArrayList<>();

    /**
     * Chooses the parent value in every query (1 gives 100, any other value gives 200) and whether
     * the subject-4-only tiles are added.
     */
    int subject = 1;//默认是科目一

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before findViews runs, because the counts and the set of tiles depend on it.
        if (getIntent() != null && getIntent().hasExtra("subject")) {
            subject = getIntent().getIntExtra("subject", 1);
        }
        setContentView(R.layout.activity_question_type);
        titleFragment.setTitle("题型练习");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.statusHeight, titleFragment);
        transaction.commit();
        // The count queries run here, synchronously, during onCreate, before the grid shows
        // anything.
        findViews();
    }

    /**
     * Each tile's count comes from the same WHERE clause that onItemClick later uses to load that
     * category's questions. A tile's number therefore equals the number of rows the answering
     * screen receives, as long as the configuration does not change in between.
     */
    private void findViews() {
        gridView = findViewById(R.id.gridview);

        //判断题 100 or 200
        String sql = "select count(id) as count from `um_k1_question`  where type = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where " +
                "questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";


        // Each replaceFirst consumes the leftmost remaining ?, so the call order must follow the
        // query text: type, questionBank, parent, then the two area ids. Example: subject 4 gives
        // type = 1 and parent = 200, with area_id matching 0, the city code or the province code.
        // All the values are plain numbers, so none of them is quoted.
        sql = sql.replaceFirst("\\?", "1")
                .replaceFirst("\\?", String.valueOf(Config.questionBank))
                .replaceFirst("\\?", subject == 1 ? "100" : "200")
                .replaceFirst("\\?", String.valueOf(Config.cityCode))
                .replaceFirst("\\?", String.valueOf(Config.provinceCode));

        // Whatever getQuestionCount returns for this query is stored on the tile as its count.
        int count = StudentDataBaseHelper.getInstance().getQuestionCount(sql);

        // The first argument is the category code that onItemClick switches on; the other
        // arguments are the icon resource, the label and the count.
        list.add(new K1QuestionTypeBean(1, R.mipmap.question_type1, "判断题", count));

        //单选题
        sql = "select count(id) as count from `um_k1_question`  where type = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where " +
                "questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

        sql = sql.replaceFirst("\\?", "2")
                .replaceFirst("\\?", String.valueOf(Config.questionBank))
                .replaceFirst("\\?", subject == 1 ? "100" : "200")
                .replaceFirst("\\?", String.valueOf(Config.cityCode))
                .replaceFirst("\\?", String.valueOf(Config.provinceCode));

        count = StudentDataBaseHelper.getInstance().getQuestionCount(sql);

        list.add(new K1QuestionTypeBean(2, R.mipmap.question_type2, "单选题", count));

        //多选题
        if (subject == 4) {
            // Counted only for subject 4, so inside this block the parent always resolves to 200.
            sql = "select count(id) as count from `um_k1_question`  where type = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where " +
                    "questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

            sql = sql.replaceFirst("\\?", "3")
                    .replaceFirst("\\?", String.valueOf(Config.questionBank))
                    .replaceFirst("\\?", subject == 1 ? "100" : "200")
                    .replaceFirst("\\?", String.valueOf(Config.cityCode))
                    .replaceFirst("\\?", String.valueOf(Config.provinceCode));

            count = StudentDataBaseHelper.getInstance().getQuestionCount(sql);

            list.add(new K1QuestionTypeBean(3, R.mipmap.question_type3, "多选题", count));
        }


        //图片题
        sql = "select count(id) as count from `um_k1_question`  where contentType = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where " +
                "questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

        sql = sql.replaceFirst("\\?", "1")
                .replaceFirst("\\?", String.valueOf(Config.questionBank))
                .replaceFirst("\\?", subject == 1 ? "100" : "200")
                .replaceFirst("\\?", String.valueOf(Config.cityCode))
                .replaceFirst("\\?", String.valueOf(Config.provinceCode));

        count = StudentDataBaseHelper.getInstance().getQuestionCount(sql);

        list.add(new K1QuestionTypeBean(4, R.mipmap.question_type4, "图片题", count));


        //动画题
        if (subject == 4) {
            // Counted only for subject 4, like the multiple-choice tile.
            sql = "select count(id) as count from `um_k1_question`  where contentType = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where " +
                    "questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

            sql = sql.replaceFirst("\\?", "2")
                    .replaceFirst("\\?", String.valueOf(Config.questionBank))
                    .replaceFirst("\\?", subject == 1 ? "100" : "200")
                    .replaceFirst("\\?", String.valueOf(Config.cityCode))
                    .replaceFirst("\\?", String.valueOf(Config.provinceCode));

            count = StudentDataBaseHelper.getInstance().getQuestionCount(sql);

            list.add(new K1QuestionTypeBean(5, R.mipmap.question_type5, "动画题", count));
        }

        //文字题
        sql = "select count(id) as count from `um_k1_question`  where contentType = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where " +
                "questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

        sql = sql.replaceFirst("\\?", "3")
                .replaceFirst("\\?", String.valueOf(Config.questionBank))
                .replaceFirst("\\?", subject == 1 ? "100" : "200")
                .replaceFirst("\\?", String.valueOf(Config.cityCode))
                .replaceFirst("\\?", String.valueOf(Config.provinceCode));

        count = StudentDataBaseHelper.getInstance().getQuestionCount(sql);

        list.add(new K1QuestionTypeBean(6, R.mipmap.question_type6, "文字题", count));

        // Each cell shows the label, the count formatted as 共N题, and item.resId attached to the
        // label as a compound drawable.
        adapter = new CommAdapter<K1QuestionTypeBean>(this, list, R.layout.item_question_type) {
            @Override
            public void convert(CommViewHolder holder, K1QuestionTypeBean item, int position) {
                holder.setText(R.id.textview, item.name);
                holder.setText(R.id.count, "共" + item.count + "题");
                holder.setCompoundDrawablesWithIntrinsicBounds(R.id.textview, 0, item.resId, 0, 0);
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        K1QuestionTypeBean bean = (K1QuestionTypeBean) parent.getItemAtPosition(position);
        // This guard shows a message and returns without opening the answering screen when a
        // category-3 tile is tapped under subject 1.
        if (bean.type == 3 && subject == 1) {
            ErrorHandler.showError("科目一无多选题");
            return;
        }
        Intent intent = new Intent(this, K1DatiActivity.class);
        intent.putExtra("subject", subject);
        // A category code outside 1 to 6 leaves this empty string, and it is still put into the
        // intent.
        String sql = "";
        switch (bean.type) {
            case 1://判断题
                // Lists every question column the answering screen reads, filtered by the same
                // clause as the count query for tile 1.
                sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where type = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where " +
                        "questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

                sql = sql.replaceFirst("\\?", "1")
                        .replaceFirst("\\?", String.valueOf(Config.questionBank))
                        .replaceFirst("\\?", subject == 1 ? "100" : "200")
                        .replaceFirst("\\?", String.valueOf(Config.cityCode))
                        .replaceFirst("\\?", String.valueOf(Config.provinceCode));

                break;

            case 2://单选题
                // The string is split differently from the other cases but joins to the same query
                // text with type as the filter.
                sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where type = ? and id in(select distinct(question_id) from um_k1_group_question " +
                        "where group_id in(select id from um_k1_group where " +
                        "questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

                sql = sql.replaceFirst("\\?", "2")
                        .replaceFirst("\\?", String.valueOf(Config.questionBank))
                        .replaceFirst("\\?", subject == 1 ? "100" : "200")
                        .replaceFirst("\\?", String.valueOf(Config.cityCode))
                        .replaceFirst("\\?", String.valueOf(Config.provinceCode));

                break;

            case 3://多选题
                sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where type = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where " +
                        "questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

                sql = sql.replaceFirst("\\?", "3")
                        .replaceFirst("\\?", String.valueOf(Config.questionBank))
                        .replaceFirst("\\?", subject == 1 ? "100" : "200")
                        .replaceFirst("\\?", String.valueOf(Config.cityCode))
                        .replaceFirst("\\?", String.valueOf(Config.provinceCode));

                break;

            case 4://图片题
                // Cases 4 to 6 filter on contentType with codes 1, 2 and 3, matching the tiles
                // counted in findViews.
                sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where contentType = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where " +
                        "questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

                sql = sql.replaceFirst("\\?", "1")
                        .replaceFirst("\\?", String.valueOf(Config.questionBank))
                        .replaceFirst("\\?", subject == 1 ? "100" : "200")
                        .replaceFirst("\\?", String.valueOf(Config.cityCode))
                        .replaceFirst("\\?", String.valueOf(Config.provinceCode));
                break;

            case 5://动画题
                sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where contentType = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where " +
                        "questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

                sql = sql.replaceFirst("\\?", "2")
                        .replaceFirst("\\?", String.valueOf(Config.questionBank))
                        .replaceFirst("\\?", subject == 1 ? "100" : "200")
                        .replaceFirst("\\?", String.valueOf(Config.cityCode))
                        .replaceFirst("\\?", String.valueOf(Config.provinceCode));
                break;

            case 6://文字题
                sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where contentType = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where " +
                        "questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

                sql = sql.replaceFirst("\\?", "3")
                        .replaceFirst("\\?", String.valueOf(Config.questionBank))
                        .replaceFirst("\\?", subject == 1 ? "100" : "200")
                        .replaceFirst("\\?", String.valueOf(Config.cityCode))
                        .replaceFirst("\\?", String.valueOf(Config.provinceCode));
                break;
        }

        if (sql != null) {
            intent.putExtra("sql", sql);
        }
        // The subject extra lets K1DatiActivity tell which subject the questions belong to.
        startActivity(intent);
    }

}
