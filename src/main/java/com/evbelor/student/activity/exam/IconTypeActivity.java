/*
 * Shows the icons of one category as a grid, each with its image, name and a count of related
 * questions for the subject. Subject 1 counts K1 ids, and any other value counts K4 ids. Tapping a
 * cell opens IconDetailActivity at that index. Tapping the related-questions label joins those ids
 * into a query and opens K1DatiActivity with it.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.bean.IconDetailBean;
import com.evbelor.student.bean.IconListBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标所属分类
 */
public class IconTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    CommTitleFragment titleFragment = new CommTitleFragment();

    int subject = 1;
    GridView gridView;

    CommAdapter<IconDetailBean> adapter;

    /**
     * Filled from the category's icon list in onCreate. The adapter and grid positions index into
     * it, so its order matches the detail pager's.
     */
    List<IconDetailBean> list = new ArrayList<>();

    IconListBean iconListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            if (getIntent().hasExtra("subject")) {
                subject = getIntent().getIntExtra("subject", 1);
            }
            if (getIntent().hasExtra("iconListBean")) {
                iconListBean = (IconListBean) getIntent().getSerializableExtra("iconListBean");
                // With no bean or no icon list, the list stays empty and the grid shows nothing.
                if (iconListBean != null && iconListBean.getIconList() != null) {
                    list.addAll(iconListBean.getIconList());
                }
            }
        }
        setContentView(R.layout.activity_icon_type);
        if (iconListBean != null) {
            // When there is no bean, the title is left empty.
            titleFragment.setTitle("" + iconListBean.getTypeName());
        } else {
            titleFragment.setTitle("");
        }

        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.statusHeight, titleFragment);
        transaction.commit();
        gridView = (GridView) this.findViewById(R.id.gridview);
        adapter = new CommAdapter<IconDetailBean>(this, list, R.layout.item_icon_type) {
            @Override
            public void convert(CommViewHolder holder, IconDetailBean item, int position) {
                // Loads the image from its address when one is present; otherwise it shows the
                // launcher icon. list.get(position) is the same element as item.
                if (IconTypeActivity.this.list.get(position).getImg() != null && !IconTypeActivity.this.list.get(position).getImg().equals("")) {
                    GlideImageLoader.loadImage(IconTypeActivity.this, IconTypeActivity.this.list.get(position).getImg(), (ImageView) holder.getView(R.id.icon));
                } else {
                    holder.setImageResource(R.id.icon, R.mipmap.ic_launcher);
                }

                holder.setText(R.id.name, IconTypeActivity.this.list.get(position).getName());

                if (IconTypeActivity.this.subject == 1) {
                    // A null id list counts as 0. For example, three K1 ids under subject 1 read
                    // "相关试题3道".
                    holder.setText(R.id.relateQuestions, "相关试题" + (item.getQuestionK1Ids() != null ? item.getQuestionK1Ids().size() : 0) + "道");
                } else {
                    holder.setText(R.id.relateQuestions, "相关试题" + (item.getQuestionK4Ids() != null ? item.getQuestionK4Ids().size() : 0) + "道");
                }

                // The listener is set again on each bind and captures that bind's item, so
                // recycled cells open the right icon's questions.
                holder.setClickListener(R.id.relateQuestions, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IconTypeActivity.this.onClickRelatedQuestions(item);
                    }
                });
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    private void onClickRelatedQuestions(IconDetailBean detailBean) {
        // Nothing happens for a null item or when the subject's id list is null or empty.
        if (detailBean == null) return;

        StringBuilder sql = new StringBuilder();
        if (subject == 1) {
            if (detailBean.getQuestionK1Ids() == null || detailBean.getQuestionK1Ids().size() == 0) return;
            // Joins the ids with commas and no trailing comma: [12, 34, 56] becomes "12,34,56".
            for (int i = 0; i < detailBean.getQuestionK1Ids().size(); i++) {
                if (i != detailBean.getQuestionK1Ids().size() - 1) {
                    sql.append(detailBean.getQuestionK1Ids().get(i)).append(",");
                } else {
                    sql.append(detailBean.getQuestionK1Ids().get(i));
                }
            }
        } else {
            if (detailBean.getQuestionK4Ids() == null || detailBean.getQuestionK4Ids().size() == 0) return;
            for (int i = 0; i < detailBean.getQuestionK4Ids().size(); i++) {
                if (i != detailBean.getQuestionK4Ids().size() - 1) {
                    sql.append(detailBean.getQuestionK4Ids().get(i)).append(",");
                } else {
                    sql.append(detailBean.getQuestionK4Ids().get(i));
                }
            }
        }

        Intent intent = new Intent(this, K1DatiActivity.class);
        intent.putExtra("subject", subject);
        String sql_const = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question` where questionBank = ? and id in (?) order by id";
        // replaceFirst takes a regex, so "?" is escaped. The first placeholder receives the
        // question bank and the second receives the joined ids. For example, bank 1 with "12,34"
        // yields "where questionBank = 1 and id in (12,34) order by id".
        String finalSql = sql_const.replaceFirst("\\?", String.valueOf(Config.questionBank)).replaceFirst("\\?", sql.toString());
        intent.putExtra("sql", finalSql);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Passes the whole category and the clicked index, so IconDetailActivity opens on this
        // icon's page.
        Intent intent = new Intent(this, IconDetailActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("iconListBean", iconListBean);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
