/*
 * Builds a tab screen with a banner carousel, a grid of video courses, a grid of skill shortcuts
 * and two buttons whose targets come from the server. On view creation it looks up its widgets,
 * wires click handlers and starts four network loads, whose callbacks refill lists the fragment
 * owns and, for the two grids, refresh their adapters. Most clicks open WebviewActivity with a URL
 * built from the loaded items, adding the URL-encoded login token when the user id is not -1. Once
 * banners arrive, a background thread posts an event every three seconds. onReceiveEvent then
 * advances the pager, wrapping to the first page, and onDestroy clears isRun to end that loop.
 */
package com.evbelor.student.fragment.exam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.linearlistview.LinearListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.evbelor.student.R;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.exam.KanXueYou3DPreActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.adapter.MyPagerAdapter;
import com.evbelor.student.adapter.MyPagerChangeListener;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ConfigBean;
import com.evbelor.student.bean.VodPublishBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.view.FixedSpeedScroller;
import com.evbelor.student.view.MyGridView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * Serves as the click listener for its buttons and as the item listener for both grids;
 * onItemClick tells the grids apart by the parent view's id.
 */
public class K2Fragment extends BaseFragment implements AdapterView.OnItemClickListener, LinearListView.OnItemClickListener{
    ViewPager viewPager;
    MyPagerAdapter adapter;
    /**
     * Null until the banner request succeeds; onReceiveEvent reads its size to wrap the pager.
     */
    List<ConfigBean> banners;
    LinearLayout indicator;
    /**
     * Kept from onCreateView because the banner callback inflates one indicator CheckBox per
     * banner after the view has been built.
     */
    LayoutInflater inflater;
    MyGridView gridview, gridview2;
    CommAdapter<VodPublishBean> vodAdapter;
    /**
     * Owned by vodAdapter; the video request clears and refills this same list instance so the
     * adapter sees the new items.
     */
    List<VodPublishBean> vodList = new ArrayList<>();

    CommAdapter<ConfigBean> skillAdapter;
    LinearLayout k2_aiteach, k2_lukao;
    /**
     * Filled in server response order: index 0 backs the k2_lukao button and index 1 the
     * k2_aiteach button, so a shorter list leaves the missing button showing the not-yet-open
     * message.
     */
    List<ConfigBean> k2k3List = new ArrayList<ConfigBean>(2);
    List<ConfigBean> skillList = new ArrayList<>();

    ImageView k2_score_analysis;
    LinearLayout kanxueyouPanel;
    TextView myScoreTrack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_k2, container, false);
        // findViews must run first, because bindDataAndListener sets listeners and adapters on the
        // views it assigns.
        findViews(view);
        bindDataAndListener();

        return view;
    }

    /**
     * Every id must exist in fragment_k2; findViewById returns null for a missing id and the later
     * setOnClickListener or setAdapter call would then throw a NullPointerException.
     */
    private void findViews(View view) {
        viewPager = view.findViewById(R.id.viewPager_k1);
        indicator = view.findViewById(R.id.indicator);
        k2_lukao = view.findViewById(R.id.k2_lukao);
        k2_aiteach = view.findViewById(R.id.k2_aiteach);
        gridview = view.findViewById(R.id.gridview);
        gridview2 = view.findViewById(R.id.gridview2);

        k2_score_analysis = view.findViewById(R.id.k2_score_analysis);
        kanxueyouPanel = view.findViewById(R.id.kanxueyouPanel);
        myScoreTrack = view.findViewById(R.id.myScoreTrack);

    }

    /**
     * Starts the banner load, wires the buttons, and attaches each grid's adapter before starting
     * that grid's load, so each response callback has an adapter to notify.
     */
    private void bindDataAndListener() {
        // 轮播图
        getBanners();
        k2_lukao.setOnClickListener(this);
        k2_aiteach.setOnClickListener(this);

        vodAdapter = new CommAdapter<VodPublishBean>(getContext(), vodList, R.layout.item_k2_video) {
            @Override
            public void convert(CommViewHolder holder, VodPublishBean item, int position) {
                // 视频课程item
                GlideImageLoader.loadCornerImage(getActivity(), item.getCover(), ((ImageView)holder.getView(R.id.k2_video_conver)), 16);
                holder.setText(R.id.title, item.getName());
                // Only a replay value of exactly 1 shows the watch-back marker; 0 or any other
                // value hides it, which also resets a recycled cell that showed it before.
                if(item.getReplay() == 1) {
                    holder.setsetVisibility(R.id.video_watch_back, View.VISIBLE);
                } else {
                    holder.setsetVisibility(R.id.video_watch_back, View.GONE);
                }
            }
        };
        gridview.setAdapter(vodAdapter);
        gridview.setOnItemClickListener(this);
        // The grid starts empty and fills when this asynchronous request returns.
        getVodPublish();
        // 技能配置
        skillAdapter = new CommAdapter<ConfigBean>(getContext(), skillList, R.layout.item_k2_skill) {
            @Override
            public void convert(CommViewHolder holder, ConfigBean item, int position) {
                // 技巧item加载
                GlideImageLoader.loadImage(K2Fragment.this, item.getIcon(), ((ImageView)holder.getView(R.id.icon)));
                holder.setText(R.id.skill, item.getButtonText());

            }
        };
        gridview2.setAdapter(skillAdapter);
        gridview2.setOnItemClickListener(this);
        // 获取k2和模拟考试按钮的配置
        getK2K3FunctionConfig();
        // Both config loads are asynchronous, so k2k3List may still be empty when a button is
        // first tapped, which leads to the not-yet-open message.
        getSkillFunctionConfig();
        k2_score_analysis.setOnClickListener(this);
        kanxueyouPanel.setOnClickListener(this);
        myScoreTrack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.k2_lukao:
                // Opens the first entry's reference only when the list has that entry and its
                // reference is non-null and non-empty; otherwise a not-yet-open message is shown.
                if(k2k3List != null && k2k3List.size() > 0 && k2k3List.get(0) != null
                        && k2k3List.get(0).getReference() != null && !k2k3List.get(0).getReference().equals("")) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("url", k2k3List.get(0).getReference());
                    startActivity(intent);
                } else {
                    ErrorHandler.showError("功能建设中，即将开放");
                }
                break;
            case R.id.k2_aiteach:
                // Same checks as the button above but against index 1, so at least two entries are
                // needed.
                if(k2k3List != null && k2k3List.size() > 1 && k2k3List.get(1) != null
                        && k2k3List.get(1).getReference() != null && !k2k3List.get(1).getReference().equals("")) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("url", k2k3List.get(1).getReference());
                    startActivity(intent);
                } else {
                    ErrorHandler.showError("功能建设中，即将开放");
                }
                break;
            case R.id.k2_score_analysis:
                break;
            case R.id.kanxueyouPanel:	//去看学优3D
                goKanXueyou3D();
                break;
            case R.id.myScoreTrack:
                goMyScoreTrack();
                break;
        }

    }

    // 追踪我的成绩
    private void goMyScoreTrack() {
        String myScoreUrl = Config.myScoreUrl;
        // An empty or null Config.myScoreUrl stops here with a try-again message.
        if(TextUtils.isEmpty(myScoreUrl)) {
            ErrorHandler.showError("还未获取到成绩地址，请稍后再试");
            return;
        }
        if(getActivity() != null) {
            // A user id of -1 marks a logged-out user, who is sent to the login screen instead.
            if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                // The token is joined with ? or & depending on whether the URL already has a
                // query; for example base/score becomes base/score?token=abc, and base/score?a=1
                // becomes base/score?a=1&token=abc.
                if (myScoreUrl.contains("?")) {
                    try {
                        myScoreUrl = myScoreUrl + "&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this branch does
                        // not run in practice; if it did, the URL would go out without a token.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        myScoreUrl = myScoreUrl + "?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Joined with & because the token step has already started a query string, giving
                // for example base/score?token=abc&subject=2.
                myScoreUrl += "&subject=2";
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", Config.myScoreUrlTitle);
                intent.putExtra("url", myScoreUrl);
                startActivity(intent);
            } else {
                ErrorHandler.showError("请先登录");
                startActivity(new Intent(getActivity(), WelcomeLoginActivity.class));
            }
        }
    }

    // 去看学优3D
    private void goKanXueyou3D() {
        // Checks login before the activity, the reverse order of goMyScoreTrack; subject 20 is the
        // same code the video request and video page use.
        if(MyApplication.getMyApp().getUser_2().getUserId() != -1){
            if(getActivity() != null){
                Intent intent = new Intent(getActivity(), KanXueYou3DPreActivity.class);
                intent.putExtra("subject", 20);
                startActivity(intent);
            }
        }else{
            ErrorHandler.showError("请先登录");
            if(getActivity() != null) {
                startActivity(new Intent(getContext(), WelcomeLoginActivity.class));
            }
        }
    }

    private void getVodPublish() {
        GetRequest req = (GetRequest) OkGo.get("https://school.example/scloud/vodservice/video/items");
        req.params("source", "app", new boolean[0]).params("subject", "20", new boolean[0])
                .params("platform", "android", new boolean[0]);
        req.params("questionBank", Config.questionBank, new boolean[0]);
        // carType is sent with the question bank value, as the config requests below also do.
        req.params("carType", Config.questionBank, new boolean[0]);

        // Unlike the config requests, the token header is added only for a logged-in user, so
        // guests request the list without one.
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            req.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        req.execute(new DialogJsonCallBack<BaseResult<List<VodPublishBean>>>(getActivity()) {
            @Override
            public void onError(Response<BaseResult<List<VodPublishBean>>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<BaseResult<List<VodPublishBean>>> response) {
                if(response != null && response.body() != null) {
                    if(response.body().getCode() == 1) {
                        // Only code 1 is handled as success. Other codes leave the grid unchanged.
                        // The items in vodList are replaced with the latest result.
                        vodList.clear();
                        vodList.addAll(response.body().getResult());
                        vodAdapter.notifyDataSetChanged();
                        vodAdapter.notifyDataSetInvalidated();
                    }
                }
            }
        });
    }

    // 获取科目二和科目三的配置
    private void getK2K3FunctionConfig() {
        // Config.questionBank must parse as an integer; otherwise Integer.valueOf throws
        // NumberFormatException here and no request is sent.
        JSONObject js = new JSONObject();
        // The skill and banner loads post this same body shape to the same endpoint; only the
        // module code differs, 9002 here, 1000 for skills and 3020 for banners.
        js.put("module", "9002");
        js.put("questionBank", Integer.valueOf(Config.questionBank));
        js.put("platform", "android");
        js.put("source", "app");
        js.put("carType", Integer.valueOf(Config.questionBank));
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, js.toJSONString());
        PostRequest req = (PostRequest) OkGo.post("https://school.example/scloud/userservice/app/stu/functionconfig");
        req.upRequestBody(body)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken());
        req.execute(new JsonCallBack<BaseResult<List<ConfigBean>>>() {
            @Override
            public void onError(Response<BaseResult<List<ConfigBean>>> response) {
                super.onError(response);
                // A failure leaves k2k3List as it was, so the buttons keep any earlier result or
                // report not-yet-open.
                ErrorHandler.showError("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response<BaseResult<List<ConfigBean>>> response) {
                if(response != null && response.body() != null) {
                    // A null result keeps the previous entries; no adapter is notified because the
                    // list is read only when a button is clicked.
                    if(response.body().getResult() != null) {
                        k2k3List.clear();
                        k2k3List.addAll(response.body().getResult());
                    }
                }
            }
        });

    }

    // 获取技巧配置
    private void getSkillFunctionConfig() {
        JSONObject js = new JSONObject();
        js.put("module", "1000");
        js.put("questionBank", Integer.valueOf(Config.questionBank));
        js.put("platform", "android");
        js.put("source", "app");
        js.put("carType", Integer.valueOf(Config.questionBank));
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, js.toJSONString());
        PostRequest req = (PostRequest) OkGo.post("https://school.example/scloud/userservice/app/stu/functionconfig");
        req.upRequestBody(body)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken());
        req.execute(new JsonCallBack<BaseResult<List<ConfigBean>>>() {
            @Override
            public void onError(Response<BaseResult<List<ConfigBean>>> response) {
                super.onError(response);
                // On failure the skill grid keeps whatever it showed before, which is empty on
                // first load.
                ErrorHandler.showError("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response<BaseResult<List<ConfigBean>>> response) {
                if(response != null && response.body() != null) {
                    // Unlike the video list, the result code is not checked: any non-null result
                    // replaces the skills and refreshes the grid.
                    if(response.body().getResult() != null) {
                        skillList.clear();
                        skillList.addAll(response.body().getResult());
                        skillAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    private void getBanners() {
        JSONObject js = new JSONObject();
        js.put("module", "3020");
        js.put("questionBank", Integer.valueOf(Config.questionBank));
        js.put("platform", "android");
        js.put("source", "app");
        js.put("carType", Integer.valueOf(Config.questionBank));
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, js.toJSONString());
        PostRequest req = (PostRequest) OkGo.post("https://school.example/scloud/userservice/app/stu/functionconfig");
        req.upRequestBody(body)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken());
        req.execute(new JsonCallBack<BaseResult<List<ConfigBean>>>() {
            @Override
            public void onError(Response<BaseResult<List<ConfigBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response<BaseResult<List<ConfigBean>>> response) {
                if(response != null && response.body() != null) {
                    if(response.body().getResult() != null) {
                        banners = response.body().getResult();
                        // One indicator CheckBox per banner, with only the first checked to match
                        // page 0; three banners add three boxes, checked, unchecked, unchecked.
                        for (int i = 0; i < banners.size(); i++) {
                            CheckBox c = (CheckBox) inflater.inflate(R.layout.check_box_indicator, indicator, false);
                            if (i == 0)
                                c.setChecked(true);
                            else
                                c.setChecked(false);
                            indicator.addView(c);
                        }

                        // The pager adapter receives the same list object held in banners, so the
                        // page count and the wrap check in onReceiveEvent use one size.
                        adapter = new MyPagerAdapter(getActivity(), banners);
                        viewPager.setAdapter(adapter);
                        // Reflection swaps ViewPager's private mScroller for a FixedSpeedScroller
                        // with a linear interpolator so each page change animates over 500 ms; if
                        // the field cannot be found or set, the exception is printed and the
                        // default scroller stays.
                        try {
                            Field mScroller = null;
                            mScroller = ViewPager.class.getDeclaredField("mScroller");
                            mScroller.setAccessible(true);
                            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new LinearInterpolator());
                            mScroller.set(viewPager, scroller);
                            // The duration is set on the scroller object already installed in the
                            // pager, so setting it after the swap still takes effect.
                            scroller.setmDuration(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        viewPager.addOnPageChangeListener(new MyPagerChangeListener(indicator));
                        //开启一个线程管理viewpager的自动播放
                        if (observerThread == null) {
                            observerThread = new ObserverThread();
                            observerThread.start();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConfigBean configBean = null;
        switch (parent.getId()) {
            // Items come from vodAdapter through getItemAtPosition, so position indexes into
            // vodList.
            case R.id.gridview:
                VodPublishBean vodPublishBean = (VodPublishBean)parent.getItemAtPosition(position);
                if(getActivity() != null) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", vodPublishBean.getName());
                    intent.putExtra("subject", 20);
                    // A uuid of abc gives
                    // ...#/video?videoid=abc&type=app&platform=android&subject=20, with &token=...
                    // appended when the user is logged in.
                    String url = "https://school.example/scloudweb/#/video?videoid=" + vodPublishBean.getUuid() + "&type=app&platform=android" + "&subject=" + 20;
                    if(MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                        try {
                            url = url + "&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("videoid", vodPublishBean.getUuid());
                    startActivity(intent);
                }
                break;
            case R.id.gridview2:
                configBean = (ConfigBean) parent.getItemAtPosition(position);
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", configBean.getButtonText());
                    // Non-native entries open their reference URL as it stands; native ones are
                    // rebuilt into the in-app video page from the uuid in the reference.
                    if (!configBean.isNativeIcon()) {
                        intent.putExtra("url", configBean.getReference());
                    } else {
                        // Takes the video uuid between the last "/" and the last "?". For example,
                        // ".../video/abc123?x=1" gives "abc123". Without a "?" after the last "/",
                        // the uuid runs to the end of the reference.
                        int uuidEnd = configBean.getReference().lastIndexOf("?");
                        if (uuidEnd < configBean.getReference().lastIndexOf("/") + 1) {
                            uuidEnd = configBean.getReference().length();
                        }
                        String vodUuid = configBean.getReference().substring(configBean.getReference().lastIndexOf("/") + 1,
                                uuidEnd);
                        // Sends source=app where the video-grid URL sends subject=20.
                        String url = "https://school.example/scloudweb/#/video?videoid=" + vodUuid + "&type=app&platform=android" + "&source=app";
                        if(MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                            try {
                                url = url + "&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        intent.putExtra("url", url);
                        intent.putExtra("videoid", vodUuid);
                        // Set only for skill videos; the video-grid path does not pass this flag.
                        intent.putExtra("noShowCollect", true);
                    }
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public void onReceiveEvent(EventMessage<?> event) {
        super.onReceiveEvent(event);
        // The ticker that posts this code starts only inside the banner callback after banners is
        // assigned, so banners is set whenever that ticker's events arrive.
        switch (event.getCode()) {
            case EventCode.event_code_refresh_k2_banner: // 轮播图自动切换
                // Advances one page and wraps: with 3 banners, current item 2 gives 3, which
                // exceeds 2, so the pager returns to 0; an empty list gives a limit of -1 and
                // always 0.
                int itemCount = viewPager.getCurrentItem() + 1;
                itemCount = itemCount > banners.size() - 1 ? 0 : itemCount;
                viewPager.setCurrentItem(itemCount, true);
                break;
        }
    }

    /**
     * Volatile so the ticker thread sees the false written by onDestroy on another thread.
     */
    private volatile boolean isRun = true;
    private ObserverThread observerThread;
    /**
     * Posts the refresh-banner event every 3000 ms; the pager itself is moved in onReceiveEvent,
     * not on this thread.
     */
    class ObserverThread extends Thread{
        @Override
        public void run() {
            // isRun is checked before each sleep, so if onDestroy clears it during a sleep the
            // thread still posts one more event before exiting.
            while(isRun) {
                try {
                    // An interrupt only cuts the wait short and is printed; the loop still posts
                    // and continues while isRun is true.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                EventBusUtils.post(EventCode.event_code_refresh_k2_banner);
            }
        }
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticker loop; the thread is neither interrupted nor joined, so it ends after
        // its current sleep and post.
        isRun = false;
    }
}
