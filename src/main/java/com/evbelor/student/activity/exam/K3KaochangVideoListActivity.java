/*
 * Shows the videos for one exam venue in a pull-to-refresh grid and opens a tapped video in a web
 * view. onCreate reads the venue from the intent and sets up the title fragment, the grid and the
 * adapter. onResume and pull-down both call getVodPublish, which fetches the list for the venue's
 * id and province and, on success, refills vodList, the list the adapter reads. Pull-up fetches
 * nothing; it only posts a delayed message that the handler uses to close the refresh indicator.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.KaochangBean;
import com.evbelor.student.bean.VodPublishBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class K3KaochangVideoListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {

    CommTitleFragment titleFragment = new CommTitleFragment();
    PullToRefreshGridView gridView;
    CommAdapter<VodPublishBean> vodAdapter;
    /**
     * The adapter holds this same list object, so results must be copied into it with clear and
     * addAll; assigning a new list would leave the grid showing the old items.
     */
    List<VodPublishBean> vodList = new ArrayList<>();
    KaochangBean bean;
    /**
     * Created without an explicit looper, so it runs on the thread that builds the activity.
     * Message 1000 only ends the refresh animation. Other codes are consumed with no effect
     * because the callback always returns true.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1000) {
                gridView.onRefreshComplete();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is missing or holds null, an error is shown and the activity finishes
        // before setContentView. The return is required because every later step dereferences
        // bean.
        if (getIntent() != null && getIntent().hasExtra("kaochangBean")) {
            bean = getIntent().getParcelableExtra("kaochangBean");
        }

        if (bean == null) {
            ErrorHandler.showError("未获取到考场信息");
            finish();
            return;
        }

        setContentView(R.layout.activity_k3kaochang_video_list);

        titleFragment.setTitle(bean.getName());
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.statusHeight, titleFragment);
        transaction.commit();

        gridView = findViewById(R.id.gridview);
        TextView emptyView = findViewById(R.id.empty);
        gridView.setEmptyView(emptyView);
        gridView.setOnRefreshListener(this);
        // Header and sub-header text take the skin manager's current main text color, so the pull
        // indicator matches the active skin.
        gridView.getLoadingLayoutProxy().setHeaderTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
        gridView.getLoadingLayoutProxy().setSubHeaderTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
        vodAdapter = new CommAdapter<VodPublishBean>(this, vodList, R.layout.item_k2_video) {
            @Override
            public void convert(CommViewHolder holder, VodPublishBean bean, int position) {
                GlideImageLoader.loadCornerImage(K3KaochangVideoListActivity.this, bean.getCover(), (ImageView) holder.getView(R.id.k2_video_conver), 16);
                holder.setText(R.id.title, bean.getName());

                // Replay value 1 shows the watch-back marker and any other value hides it. Both
                // branches are needed because grid cells are reused and would otherwise keep a
                // previous item's visibility.
                if (bean.getReplay() == 1) {
                    holder.setsetVisibility(R.id.video_watch_back, View.VISIBLE);
                } else {
                    holder.setsetVisibility(R.id.video_watch_back, View.GONE);
                }
            }
        };
        gridView.setAdapter(vodAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads every time the screen comes to the foreground, including the first display right
        // after onCreate.
        getVodPublish();
    }

    private void getVodPublish() {
        GetRequest<BaseResult<List<VodPublishBean>>> request = OkGo.get("https://app.example/scloud/vodservice/video/k3/list");
        request.params("kaochang", bean.getId());
        request.params("province", bean.getProvince());

        request.params("source", "app");
        request.params("platform", "android");
        request.params("questionBank", Config.questionBank);
        request.params("carType", Config.questionBank);

        // The token header is sent only when the stored user id is not -1; otherwise the request
        // goes out without it.
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }

        request.execute(new DialogJsonCallBack<BaseResult<List<VodPublishBean>>>(this) {

            @Override
            public void onError(Response<BaseResult<List<VodPublishBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("获取考场视频列表失败，请稍后重试");
                // Stops the pull indicator on failure as well, so it does not stay spinning after
                // an error.
                gridView.onRefreshComplete();
            }

            @Override
            public void onSuccess(Response<BaseResult<List<VodPublishBean>>> response) {
                // Only result code 1 replaces the list contents. Any other code, or a missing
                // body, shows an error and leaves the currently displayed videos unchanged.
                if (response != null && response.body() != null && response.body().getCode() == 1) {
                    vodList.clear();
                    vodList.addAll(response.body().getResult());
                    vodAdapter.notifyDataSetChanged();
                    vodAdapter.notifyDataSetInvalidated();
                } else {
                    ErrorHandler.showError("获取考场视频列表为空，请稍后重试");
                }

                // Runs on both branches, so the refresh indicator stops whether or not the list
                // was updated.
                gridView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VodPublishBean vodPublishBean = (VodPublishBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", vodPublishBean.getName());
        intent.putExtra("subject", 30);

        // For uuid abc the URL becomes .../#/video?videoid=abc&type=app&platform=android&ver=2.
        // The token is URL-encoded so characters such as + or = do not break the query string. If
        // encoding throws, the page opens without a token.
        String redirect_uri = "https://app.example/scloudweb/#/video?videoid=" + vodPublishBean.getUuid() + "&type=app&platform=android&ver=2";
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            try {
                redirect_uri += "&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        intent.putExtra("url", redirect_uri);
        intent.putExtra("videoid", vodPublishBean.getUuid());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        getVodPublish();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // The 500 ms delay lets the pull-up gesture finish its animation before the handler closes
        // it; no extra page is loaded.
        handler.sendEmptyMessageDelayed(1000, 500);
    }
}
