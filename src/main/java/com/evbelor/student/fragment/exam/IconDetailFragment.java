/*
 * Shows one icon entry (its image, name and description) plus a button whose label counts the
 * related questions for the chosen subject. Tapping the button starts K1DatiActivity with a SQL
 * query limited to those question ids. The bean and subject come in through the constructor and
 * are also stored in the argument Bundle, which onCreateView reads back, so a recreated fragment
 * still gets them. The view references and bean are released in onDestroyView.
 */
package com.evbelor.student.fragment.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evbelor.student.R;
import com.evbelor.student.activity.exam.K1DatiActivity;
import com.evbelor.student.bean.IconDetailBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.fragment.BaseFragment;

public class IconDetailFragment extends BaseFragment implements View.OnClickListener {
    IconDetailBean bean;
    /**
     * Subject 1 selects the K1 id list; any other value selects the K4 list, both for the label
     * and for the query.
     */
    int subject = 1;
    ImageView icon;
    TextView name;
    TextView description;
    Button relateQuestions;

    public IconDetailFragment() {
    }

    /**
     * Only sets fields; newInstance also copies them into the arguments, which are what the
     * no-argument constructor path relies on after recreation.
     */
    public IconDetailFragment(IconDetailBean bean, int subject) {
        this.bean = bean;
        this.subject = subject;
    }

    public IconDetailBean getBean() {
        return bean;
    }

    public static IconDetailFragment newInstance(IconDetailBean bean, int subject) {
        IconDetailFragment fragment = new IconDetailFragment(bean, subject);
        Bundle args = new Bundle();
        args.putInt("subject", subject);
        args.putSerializable("bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Argument values overwrite the constructor fields; a missing key leaves the current
        // value, so subject stays 1 by default.
        if (getArguments() != null) {
            if (getArguments().containsKey("subject")) {
                subject = getArguments().getInt("subject", 1);
            }
            if (getArguments().containsKey("bean")) {
                bean = (IconDetailBean) getArguments().getSerializable("bean");
            }
        }

        View inflate = inflater.inflate(R.layout.fragment_icon_detail, container, false);

        icon = inflate.findViewById(R.id.icon);
        name = inflate.findViewById(R.id.name);
        description = inflate.findViewById(R.id.description);
        relateQuestions = inflate.findViewById(R.id.relateQuestions);

        if (bean != null) {
            // The image is loaded only while the fragment is attached to an activity; the texts
            // are set either way.
            if (getActivity() != null) {
                RequestOptions options = new RequestOptions()
                        .encodeQuality(100);
                Glide.with(this)
                        .load(bean.getImg())
                        .apply(options)
                        .into(icon);
            }
            name.setText(bean.getName());
            description.setText(bean.getDescription());
            // A null id list is shown as 0 questions.
            if (subject == 1) {
                relateQuestions.setText("相关试题" + (bean.getQuestionK1Ids() != null ? bean.getQuestionK1Ids().size() : 0) + "道");
            } else {
                relateQuestions.setText("相关试题" + (bean.getQuestionK4Ids() != null ? bean.getQuestionK4Ids().size() : 0) + "道");
            }
        }
        // Set even when bean is null; onClick then returns at once.
        relateQuestions.setOnClickListener(this);
        return inflate;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.relateQuestions) {//相关试题
            if (bean == null) return;
            StringBuilder builder = new StringBuilder();

            if (subject == 1) {
                // With a null or empty list nothing is started, so the query never gets an empty
                // id list.
                if (bean.getQuestionK1Ids() == null || bean.getQuestionK1Ids().size() == 0)
                    return;
                // Joins the ids with commas and no trailing comma, e.g. ids 12, 40, 7 give
                // "12,40,7".
                for (int i = 0; i < bean.getQuestionK1Ids().size(); i++) {
                    if (i != bean.getQuestionK1Ids().size() - 1) {
                        builder.append(bean.getQuestionK1Ids().get(i)).append(",");
                    } else {
                        builder.append(bean.getQuestionK1Ids().get(i));
                    }
                }
            } else {
                if (bean.getQuestionK4Ids() == null || bean.getQuestionK4Ids().size() == 0)
                    return;
                for (int i = 0; i < bean.getQuestionK4Ids().size(); i++) {
                    if (i != bean.getQuestionK4Ids().size() - 1) {
                        builder.append(bean.getQuestionK4Ids().get(i)).append(",");
                    } else {
                        builder.append(bean.getQuestionK4Ids().get(i));
                    }
                }
            }
            Intent intent = new Intent(getActivity(), K1DatiActivity.class);
            intent.putExtra("subject", subject);
            String k1sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`" +
                    " where questionBank = ? and id in (?) order by id";
            // replaceFirst fills the leftmost remaining "?" each time, so the bank must be
            // substituted before the ids; with questionBank 3 and ids "12,40" the clause becomes
            // "where questionBank = 3 and id in (12,40) order by id".
            intent.putExtra("sql", k1sql.replaceFirst("\\?", String.valueOf(Config.questionBank)).replaceFirst("\\?", builder.toString()));
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //清除当前Fragment的缓存数据
        try {
            // Any exception from the Glide clearing calls is caught and ignored, so teardown
            // continues.
            if (getContext() != null) {
                Glide.get(getContext()).clearMemory();
            }
            Glide.with(this).clear(icon);
        } catch (Exception e) {

        }
        // Clearing bean is harmless for a later view because onCreateView reads it again from the
        // arguments.
        bean = null;
        if (icon != null)
            icon.setImageDrawable(null);
        icon = null;
        name = null;
        description = null;
        relateQuestions = null;
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
