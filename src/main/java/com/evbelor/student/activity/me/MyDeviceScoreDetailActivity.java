/*
 * Shows the deduction details of one exam score, passed in through the "score" parcelable extra.
 * onCreate checks that extra, installs the shared title fragment, and wires a ListView with a
 * header row and an adapter over the list field. It then calls getScoreDetail. That method posts a
 * JSON body built from the score's id, subject and user code, and its success callback refills the
 * list and notifies the adapter, so rows appear only after the response arrives.
 */
package com.evbelor.student.activity.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.device.ExamDetail;
import com.evbelor.student.bean.device.ExamScoreDetail;
import com.evbelor.student.bean.device.StudentScore;
import com.evbelor.student.config.Config;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class MyDeviceScoreDetailActivity extends BaseActivity {

    CommTitleFragment titleFragment = new CommTitleFragment();
    ListView listview;
    TextView empty;
    StudentScore studentScore;
    CommAdapter<ExamDetail> adapter;
    /**
     * Backing rows for the adapter; the success callback clears and refills this same object
     * rather than assigning a new list.
     */
    List<ExamDetail> list = new ArrayList<>();
    /**
     * Sent as the page field of each detail request; no shown code changes it from 0.
     */
    int page = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra, studentScore keeps its default null and the check below ends the
        // screen.
        if (getIntent() != null && getIntent().hasExtra("score")) {
            studentScore = getIntent().getParcelableExtra("score");
        }
        // Stops before setContentView and the request, because getScoreDetail reads the score's
        // id, subject and user code when it builds the body.
        if (studentScore == null) {
            ErrorHandler.showError("未获取到成绩信息");
            finish();
            return;
        }
        setContentView(R.layout.activity_device_score_detail);


        titleFragment.setTitle("成绩详情");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.statusHeight, titleFragment);
        transaction.commit();


        listview = (ListView) findViewById(R.id.listview);
        empty = (TextView) findViewById(R.id.empty);
        // The empty TextView stands in for the list while the adapter has no rows, for example
        // before the request returns.
        listview.setEmptyView(empty);
        View  header = LayoutInflater.from(this).inflate(R.layout.device_detail_header, listview,false);
        // The header is added before setAdapter, which is the order older ListView versions
        // require for header views.
        listview.addHeaderView(header);


        adapter = new CommAdapter<ExamDetail>(this, list, R.layout.item_device_score_detail) {
            @Override
            public void convert(CommViewHolder holder, ExamDetail item, int position) {
                holder.setText(R.id.action_name, item.getActionName());
                holder.setText(R.id.deduct_name, item.getDeductDesc());
                // The amount gets a leading minus sign, so a deduction of 2 displays as "-2".
                holder.setText(R.id.deduct_amount, "-" + item.getDeductAmount());
            }
        };

        listview.setAdapter(adapter);


        getScoreDetail();

    }


    //学生的成绩详情
    private void getScoreDetail() {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("scoreId", studentScore.getId());
        object.put("source", "app");
        object.put("subject", studentScore.getSubject());
        object.put("userId", studentScore.getUserCode());
        object.put("platform", "android");
        // The carType and questionBank keys both carry the same Config.questionBank value.
        object.put("carType", Config.questionBank);
        object.put("questionBank", Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, object
                .toJSONString());
        OkGo.<BaseResult<ExamScoreDetail>>post("https://api.example/scloud/userservice/app/stu/score/detail")

                .upRequestBody(body)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new DialogJsonCallBack<BaseResult<ExamScoreDetail>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResult<ExamScoreDetail>> response) {
                        // Each level is null-checked, so a missing response, body, result or
                        // examDetails leaves the current rows untouched instead of clearing them.
                        if (response != null && response.body() != null) {
                            ExamScoreDetail data = response.body().getResult();
                            if (data != null) {
                                if (data.getExamDetails() != null) {
                                        list.clear();
                                        list.addAll(data.getExamDetails());
                                        adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseResult<ExamScoreDetail>> response) {
                        // Errors get only the DialogJsonCallBack default handling, and the rows
                        // are left as they were.
                        super.onError(response);

                    }
                });

    }


}
