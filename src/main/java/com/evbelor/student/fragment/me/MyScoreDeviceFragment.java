/*
 * Lists the user's device exam scores for one subject in a pull-to-refresh list, loaded page by
 * page from the score-list service. onCreateView reads the int subject argument, binds the adapter
 * to list and requests page 0. Pull-down reloads page 0, and pull-up asks for the next page only
 * while the last Pagebean reports more. The callback either replaces or extends list, and a tap
 * opens the detail screen with the tapped StudentScore.
 */
package com.evbelor.student.fragment.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.me.MyDeviceScoreDetailActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.Pagebean;
import com.evbelor.student.bean.device.StudentScore;
import com.evbelor.student.config.Config;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class MyScoreDeviceFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {


    /**
     * Used when no "subject" argument was supplied.
     */
    int subject = 20;
    public static MyScoreDeviceFragment newInstance(int param1) {
        MyScoreDeviceFragment fragment = new MyScoreDeviceFragment();
        Bundle args = new Bundle();
        args.putInt("subject", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    PullToRefreshListView listview;
    TextView empty;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey("subject")) {
            // Read on each view creation, so a recreated view uses the same subject.
            subject = getArguments().getInt("subject",20);
        }
        View  view = inflater.inflate(R.layout.fragment_my_score_device, container, false);
        listview = (PullToRefreshListView) view.findViewById(R.id.listview);
        empty = view.findViewById(R.id.empty);
        listview.setOnRefreshListener(this);
        listview.getLoadingLayoutProxy().setHeaderTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
        listview.getLoadingLayoutProxy().setSubHeaderTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
        adapter = new CommAdapter<StudentScore>(getActivity(),list,R.layout.item_device_score) {
            @Override
            public void convert(CommViewHolder holder, StudentScore t, int position) {
                holder.setText(R.id.start_time,t.getStartTime());
                holder.setText(R.id.coach_name,t.getCoachName());
                holder.setText(R.id.score,t.getExamScore()+"分");
                // Scores of 90 and above get the first colour and anything lower the second; e.g.
                // 90 takes the first and 89 the second.
                if(t.getExamScore()>=90){
                    holder.setTextColor(R.id.score,Color.parseColor("#4DDD60"));
                }else {
                    holder.setTextColor(R.id.score,Color.parseColor("#FE3E17"));
                }
                LinearLayout koufenPanel = (LinearLayout) holder.getView(R.id.koufenPanel);
                // Rows are recycled, so the panel is emptied first; otherwise deductions from an
                // earlier row would pile up under this one.
                koufenPanel.removeAllViews();
                if(t.getKouFenList()!=null&&t.getKouFenList().size()>0){
                    for (int i=0;i<t.getKouFenList().size();i++){
                        // Each deduction gets its own inflated TextView. It uses onCreateView's
                        // inflater and is inflated with attachToRoot false, so it is added once,
                        // by addView.
                        TextView textView = (TextView) inflater.inflate(R.layout.item_device_koufen,koufenPanel,false);
                        textView.setText(t.getKouFenList().get(i).getDeductText());
                        koufenPanel.addView(textView);
                    }
                }
            }
        };
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        page = 0;
        getUserDeviceScoreList();
        return view;
    }
    CommAdapter<StudentScore> adapter;
    Pagebean pagebean;
    /**
     * Posts the score query (user id, subject, page, Config.questionBank as carType and
     * questionBank) with the user's token header; the callback below updates list and page.
     */
    private void getUserDeviceScoreList() {
        JSONObject obj = new JSONObject();
        obj.put("userId", MyApplication.getMyApp().getUser_2().getUserId());
        obj.put("subject", subject);
        obj.put("source", "app");
        obj.put("page", page);
        obj.put("platform", "android");
        obj.put("carType", Config.questionBank);
        obj.put("questionBank", Config.questionBank);
        RequestBody requestBody = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE
                , obj.toJSONString());
        OkGo.<BaseResult<List<StudentScore>>>post("https://service.example/scloud/userservice/app/stu/score/list")
                .upRequestBody(requestBody)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new DialogJsonCallBack<BaseResult<List<StudentScore>>>(getActivity()) {
                    @Override
                    public void onError(Response<BaseResult<List<StudentScore>>> response) {
                        super.onError(response);
                        listview.onRefreshComplete();
                        // Undoes the pull-up increment so the next pull-up retries the same page.
                        if (page > 0) {
                            page -= 1;
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<List<StudentScore>>> response) {
                        List<StudentScore> datas = new ArrayList<>();
                        // code 1 marks success; a null or empty result is accepted and just adds
                        // no rows.
                        if (response != null && response.body() != null && response.body().getCode() == 1) {
                            if (response.body().getResult()!= null && response.body().getResult().size() > 0) {
                                datas.addAll(response.body().getResult());
                            }
                            pagebean = response.body().getPage();
                        } else {
                            // On a rejected later page, page goes back and the method returns with
                            // list untouched. On page 0 it falls through, clears the list and adds
                            // nothing.
                            ErrorHandler.showError("获取失败");
                            if (page > 0) {
                                page -= 1;
                                listview.onRefreshComplete();
                                return;
                            }
                        }
                        listview.onRefreshComplete();
                        // Page 0 replaces the list; any later page is appended after the rows
                        // already shown.
                        if (page == 0) {
                            list.clear();
                        }
                        list.addAll(datas);
                        adapter.notifyDataSetChanged();

                    }
                });
    }

    /**
     * Single backing store shared by the adapter and the request callback.
     */
    List<StudentScore> list = new ArrayList<StudentScore>();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped StudentScore is put directly into the intent, so it must be Serializable or
        // Parcelable for putExtra to take it.
        StudentScore bean = (StudentScore) parent.getItemAtPosition(position);
        // Skips navigation when the fragment is no longer attached to an activity.
        if(getActivity()!=null){
            Intent intent = new Intent(getActivity(), MyDeviceScoreDetailActivity.class);
            intent.putExtra("score",bean);
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 0;
        getUserDeviceScoreList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no next page no request starts, so message 10000 ends the pull animation 500 ms
        // later.
        if (pagebean == null || pagebean.getHasNext() == 0) {
            ErrorHandler.showError("没有更多数据了");
            handler.sendEmptyMessageDelayed(10000,500);
            return;
        }
        page += 1;
        getUserDeviceScoreList();
    }
    int page=0;
    /**
     * Ends the pull animation for message 10000 only; every message is reported as handled.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==10000){
                listview.onRefreshComplete();
            }
            return true;
        }
    });

}
