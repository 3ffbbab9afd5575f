/*
 * Shows the user's exam records for one subject, read from the local StudentDataBaseHelper store
 * rather than a server. They appear in a pull-to-refresh list under a fixed header row. The list
 * is reloaded on every onResume and on each pull, and tapping a record opens its detail screen.
 */
package com.evbelor.student.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.me.MyScoreDetailActivity;
import com.evbelor.student.adapter.HistoryScoreAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.ExamBean;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyScoreFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {


    public static MyScoreFragment newInstance(int param1) {
        MyScoreFragment fragment = new MyScoreFragment();
        Bundle args = new Bundle();
        args.putInt("subject", param1);
        fragment.setArguments(args);
        return fragment;
    }

    PullToRefreshListView listView;
    HistoryScoreAdapter adapter;
    /**
     * Used when no "subject" argument was supplied.
     */
    int subject = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey("subject")) {
            subject = getArguments().getInt("subject",1);
        }
        View view = inflater.inflate(R.layout.fragment_my_score, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        listView.setEmptyView(view.findViewById(R.id.empty));
        listView.setOnRefreshListener(this);
        listView.getLoadingLayoutProxy().setHeaderTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
        listView.getLoadingLayoutProxy().setSubHeaderTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
        adapter = new HistoryScoreAdapter(getActivity(), list);
        // The header is added before setAdapter and marked not selectable, so taps on it do
        // nothing. Adding it first also suits older platform versions that reject headers added
        // after the adapter.
        listView.getRefreshableView().addHeaderView(inflater.inflate(R.layout.item_history_score_header, null), null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    List<ExamBean> list = new ArrayList<ExamBean>();

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means records stored while another screen was open appear on return.
        getData();
    }

    private void getData() {
        // The query is synchronous and returns the current user's exams for this subject.
        List<ExamBean> datas = StudentDataBaseHelper.getInstance().getExams(MyApplication.getMyApp().getUser_2().getUserId(),subject);
        list.clear();
        // Sorted in place by ExamBean's own ordering before being copied into list.
        Collections.sort(datas);
        list.addAll(datas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        getData();
        // The load above finishes at once, so completion is posted 500 ms later to let the pull
        // animation show and then close.
        handler.sendEmptyMessageDelayed(10000, 500);
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10000) {
                listView.onRefreshComplete();
            }
            return true;
        }
    });

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for the header row, so position maps straight to the tapped
        // ExamBean.
        ExamBean bean = (ExamBean) parent.getItemAtPosition(position);
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), MyScoreDetailActivity.class);
            intent.putExtra("examBean", bean);
            startActivity(intent);
        }
    }
}
