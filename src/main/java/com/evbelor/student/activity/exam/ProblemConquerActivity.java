/*
 * Shows a pull-to-refresh list of albums fetched from a remote configuration service and opens the
 * question screen for the album tapped. onCreate reads subject and childModule from the intent,
 * binds the adapter to the list field and calls getData. The getData callback filters the response
 * by subject, refills list in place and notifies the adapter. A tap turns the album's code into an
 * SQL string handed to K1DatiActivity, while the handler's delayed message 1000 ends the refresh
 * animation and is cleared in onDestroy.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ConfigBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import okhttp3.RequestBody;

/**
 * 难题攻克所有相册
 */
public class ProblemConquerActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    CommTitleFragment titleFragment = new CommTitleFragment();

    PullToRefreshListView listView;
    CommAdapter<ConfigBean> adapter;
    List<ConfigBean> list = new ArrayList<>();

    /**
     * Only 1 and 4 match any album in getData, so any other value leaves the list empty and shows
     * the empty view.
     */
    int subject = 1;// 默认科目一    为4则科目四
    /**
     * Stays 0 when the intent carries no childModule extra; both the first load and pull-up send
     * it as the module parameter.
     */
    int childModule;//请求数据的参数module; module 从自定义参数中获取
    /**
     * Only message code 1000 is handled, and it finishes the pull-to-refresh animation; the error
     * path and pull-down both post it with a 500 ms delay.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                listView.onRefreshComplete();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_conquer);
        titleFragment.setOnTitleClickListener(this);
        titleFragment.setTitle("难题攻克专辑");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.statusHeight, titleFragment);
        transaction.commit();

        // Each extra overrides its field's default only when present, so a missing subject keeps 1
        // and a missing childModule keeps 0.
        if (getIntent() != null) {
            if (getIntent().hasExtra("subject")) {
                subject = getIntent().getIntExtra("subject", 1);
            }
            if (getIntent().hasExtra("childModule")) {
                childModule = getIntent().getIntExtra("childModule", 0);
            }
        }

        listView = findViewById(R.id.listView);
        // The empty view appears whenever list has no items, for example when no album matches the
        // current subject.
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setOnRefreshListener(this);
        listView.getLoadingLayoutProxy().setHeaderTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
        listView.getLoadingLayoutProxy().setSubHeaderTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));

        // The adapter is given the list field, which getData clears and refills in place before
        // notifying, so the field must not be reassigned.
        adapter = new CommAdapter<ConfigBean>(this, list, R.layout.item_problem_album) {
            @Override
            public void convert(CommViewHolder holder, ConfigBean item, int position) {
                GlideImageLoader.loadImage(ProblemConquerActivity.this, item.getIcon(), (ImageView) holder.getView(R.id.album_icon));
                holder.setText(R.id.album_name, item.getButtonText());
                holder.setText(R.id.labels, item.getLabels());
                holder.setText(R.id.desc, item.getDescription());
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getData(childModule);
    }

    /**
     * 获取所有相册
     */
    protected void getData(final int module) {
        // carType is sent with the same value as questionBank.
        final JSONObject params = new JSONObject();
        params.put("module", module);
        params.put("questionBank", Config.questionBank);
        params.put("platform", "android");
        params.put("source", "app");
        params.put("carType", Config.questionBank);

        RequestBody requestBody = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, params.toJSONString());
        PostRequest request = OkGo.post("https://service.example/scloud/userservice/app/stu/functionconfig")
                .upRequestBody(requestBody)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken());
        request.execute(new JsonCallBack<BaseResult<List<ConfigBean>>>() {
            @Override
            public void onError(Response<BaseResult<List<ConfigBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("请求失败，请稍后重试");
                // On failure the current items stay as they were, and the refresh indicator is
                // closed after 500 ms through the handler.
                handler.sendEmptyMessageDelayed(1000, 500);
            }

            @Override
            public void onSuccess(Response<BaseResult<List<ConfigBean>>> response) {

                // The list is cleared only when a result is present, so a response without one
                // keeps the previous items on screen.
                if (response != null && response.body() != null && response.body().getResult() != null) {
                    list.clear();

                    // Example: with subject 4, only beans whose func equals "subject:40" are kept;
                    // a bean with a null func is skipped for either subject.
                    for (ConfigBean bean : response.body().getResult()) {

                        //科目一  科目四
                        if (subject == 1 && bean.getFunc() != null && bean.getFunc().equals("subject:10"))
                            list.add(bean);
                        if (subject == 4 && bean.getFunc() != null && bean.getFunc().equals("subject:40"))
                            list.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ErrorHandler.showError("获取数据为空");
                }
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent rather than list.get(position), so any header rows
        // the pull-to-refresh view adds are accounted for.
        ConfigBean bean = (ConfigBean) parent.getItemAtPosition(position);
        String ids = bean.getCode();

        Intent intent = new Intent(this, K1DatiActivity.class);
        intent.putExtra("subject", subject);
        String sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where id in(select distinct(question_id) from `um_k1_group_question` " +
                "where questionBank = ? and subject = ? and group_id = ? ) order by id";

        // Each replaceFirst fills the leftmost remaining ?, so the order questionBank, subject,
        // album code must match the query text. quoteReplacement stops a $ or \ in the literal
        // from being read as a regex group reference.
        sql = sql.replaceFirst("\\?", String.valueOf(Config.questionBank))
                .replaceFirst("\\?", String.valueOf(subject))
                .replaceFirst("\\?", Matcher.quoteReplacement(toSqlLiteral(ids)));

        intent.putExtra("sql", sql);
        startActivity(intent);
    }

    /**
     * Null becomes the SQL keyword null. Numeric text is parsed and reprinted, so " 007 " gives 7.
     * Anything else goes to sqlEscapeString, which wraps it in single quotes and doubles the
     * quotes inside, so ab'c gives 'ab''c'.
     */
    private static String toSqlLiteral(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return String.valueOf(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return DatabaseUtils.sqlEscapeString(value);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down does not request data; it only closes the indicator after 500 ms.
        handler.sendEmptyMessageDelayed(1000, 500);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up reloads with the same module; the indicator is closed in onSuccess, or through
        // the handler in onError.
        getData(childModule);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending 1000 message so onRefreshComplete is not called after the activity
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
