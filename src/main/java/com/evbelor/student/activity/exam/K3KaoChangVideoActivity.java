/*
 * Lists exam-site video collections, lets the user filter them by name, and opens a site's video
 * list when a row or its detail button is tapped. The first contents come only from a "list"
 * intent extra; a network fetch happens on pull-up refresh or after returning from city selection.
 * allList holds the full sorted set, and list holds what the adapter shows. Search rebuilds list
 * from allList, and every fetch replaces both.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.activity.homepage.SelectCityActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.KaochangBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.fragment.CommTitleK3VideoFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.um.pub.util.MD5Util;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 界面描述：考场视频
 */
public class K3KaoChangVideoActivity extends BaseActivity implements
        CommTitleK3VideoFragment.OnK3VidoeTitleClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {

    CommTitleK3VideoFragment titleK3VideoFragment = new CommTitleK3VideoFragment();
    PullToRefreshListView listView;
    CommAdapter<KaochangBean> adapter;
    /**
     * Full sorted set; search filters from here and never changes it.
     */
    List<KaochangBean> allList = new ArrayList<>();
    /**
     * Displayed subset, shared by reference with the adapter.
     */
    List<KaochangBean> list = new ArrayList<>();
    /**
     * Handles only message 1000, which ends the refresh animation; pull-down sends it.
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
        setContentView(R.layout.activity_k3_kaochang_video);
        titleK3VideoFragment.setOnTitleClickListener(this);
        titleK3VideoFragment.setOnK3VidoeTitleClickListener(this);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.statusHeight, titleK3VideoFragment);
        ft.commit();

        // Sorted by KaochangBean's natural order. With no extra or an empty one, both lists stay
        // empty and the empty view shows until a fetch.
        if (getIntent().hasExtra("list")) {
            ArrayList<KaochangBean> list = getIntent().getParcelableArrayListExtra("list");
            if (list != null && list.size() > 0) {
                allList.clear();
                allList.addAll(list);
                Collections.sort(allList);
                this.list.clear();
                this.list.addAll(allList);
            }
        }
        listView = findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setOnRefreshListener(this);
        listView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.content_bg_color));
        listView.getLoadingLayoutProxy().setHeaderTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
        listView.getLoadingLayoutProxy().setSubHeaderTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
        // The go_detail button and a row click both lead to goToDetailActivity with the same bean.
        adapter = new CommAdapter<KaochangBean>(this, list, R.layout.item_k3_kaochang_video) {
            @Override
            public void convert(CommViewHolder holder, KaochangBean item, int i) {
                holder.setText(R.id.school_name, item.getName());
                holder.setText(R.id.desc, "共" + item.getVideoNum() + "条路线视频");
                GlideImageLoader.loadImageWithHodler(K3KaoChangVideoActivity.this, item.getImageUrl(), (ImageView) holder.getView(R.id.school_icon), R.mipmap.k3_video_icon, R.mipmap.k3_video_icon);
                holder.setClickListener(R.id.go_detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToDetailActivity(item);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void getData() {
        // A new random _r is sent on every request together with its signature: the uppercase MD5
        // of _r followed by a fixed suffix.
        String _r = UUID.randomUUID().toString();
        GetRequest request = OkGo.get("https://service.example/scloud/vodservice/video/kaochang");
        request.params("_r", _r, new boolean[0]);
        request.params("cityCode", Config.cityCode, new boolean[0]);
        request.params("source", "app", new boolean[0]);
        request.params("platform", "android", new boolean[0]);
        request.params("questionBank", Config.questionBank, new boolean[0]);
        request.params("carType", Config.questionBank, new boolean[0]);
        request.params("sign", MD5Util.MD5Encode(_r + "SIGN_SALT_PLACEHOLDER").toUpperCase(), new boolean[0]);
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        request.execute(new DialogJsonCallBack<BaseResult<List<KaochangBean>>>(this) {
            @Override
            public void onSuccess(Response<BaseResult<List<KaochangBean>>> response) {
                if (response != null && response.body() != null && response.body().getResult() != null) {
                    // Both lists are replaced, so any active search filter is dropped and the full
                    // result is shown.
                    allList.clear();
                    allList.addAll(response.body().getResult());
                    Collections.sort(allList);
                    list.clear();
                    list.addAll(allList);
                    adapter.notifyDataSetChanged();
                } else {
                    ErrorHandler.showError("当前未查找到考场 ");
                }
                // Called on success and on error, so the refresh indicator always stops.
                listView.onRefreshComplete();
            }

            @Override
            public void onError(Response<BaseResult<List<KaochangBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("获取考场列表失败，请稍后重试");
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down does not fetch; it ends the indicator after 500 ms.
        handler.sendEmptyMessageDelayed(1000, 500);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up is the gesture that fetches the site list again.
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KaochangBean bean = (KaochangBean) parent.getItemAtPosition(position);
        goToDetailActivity(bean);
    }

    private void goToDetailActivity(KaochangBean bean) {
        Intent i = new Intent(this, K3KaochangVideoListActivity.class);
        i.putExtra("kaochangBean", bean);
        startActivity(i);
    }

    @Override
    public void onClickSearch(String key) {
        // A null or empty key restores the full list. Otherwise the list keeps the entries of
        // allList whose name contains the key (case-sensitive, sorted order kept); key "North"
        // keeps "North Gate" but not "north gate".
        if (key == null || key.equals("")) {
            list.clear();
            list.addAll(allList);
            adapter.notifyDataSetChanged();
        } else {
            list.clear();
            for (int i = 0; i < allList.size(); i++) {
                if (allList.get(i).getName().contains(key)) {
                    list.add(allList.get(i));
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickLocation() {
        Intent i = new Intent(this, SelectCityActivity.class);
        // Request code 1000; onActivityResult does not check it.
        startActivityForResult(i, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        titleK3VideoFragment.setLocation(Config.currCity);
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending message 1000 so that it cannot reach the list view after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
