/*
 * Third-subject exam home tab. When its view is created it sends four network requests: banners,
 * the function config behind two entry buttons, the subject-30 video list and the test-site list,
 * and each callback fills a field that the UI or the click handlers read later. Banners feed a
 * ViewPager with a row of checkbox indicators, and a background thread posts an event every 3
 * seconds that onReceiveEvent turns into a page step. A random test-site image is shown as a cover
 * on each resume, and the site list is fetched again when Config.currCity changes. Click handlers
 * build WebView URLs, adding the URL-encoded token when the user ID is not -1 and sending the user
 * to login otherwise.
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
import com.evbelor.student.activity.WebviewActivitySimLight3D;
import com.evbelor.student.activity.exam.K3KaoChangVideoActivity;
import com.evbelor.student.activity.exam.KanXueYou3DPreActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.adapter.MyPagerAdapter;
import com.evbelor.student.adapter.MyPagerChangeListener;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ConfigBean;
import com.evbelor.student.bean.KaochangBean;
import com.evbelor.student.bean.VodPublishBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.um.pub.util.MD5Util;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.view.FixedSpeedScroller;
import com.evbelor.student.view.MyGridView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.RequestBody;

/**
 * The list fields are filled by asynchronous callbacks and read by the click handlers, so a click
 * before a response arrives sees an empty list and takes the fallback branch, such as the "coming
 * soon" message for the two entry buttons.
 */
public class K3Fragment extends BaseFragment implements AdapterView.OnItemClickListener, LinearListView.OnItemClickListener {
    ViewPager viewPager;
    MyPagerAdapter adapter;
    LinearLayout indicator;
    LayoutInflater inflater;
    List<ConfigBean> banners;
    /**
     * Holds the config entries from module 9002: index 0 backs the k2_lukao button and index 1
     * backs k2_aiteach. The 2 is only an initial capacity, not a limit.
     */
    List<ConfigBean> k2k3List = new ArrayList<>(2);
    LinearLayout k2_lukao;
    LinearLayout k2_aiteach;

    MyGridView gridview;
    CommAdapter<VodPublishBean> vodAdapter;
    List<VodPublishBean> vodList = new ArrayList<>();

    ImageView k3_video_cover;
    ImageView sim_light;
    ImageView k3_score_analysis;
    LinearLayout kanxueyouPanel;
    TextView myScoreTrack;

    /**
     * Full site list as returned, passed whole to K3KaoChangVideoActivity when the cover is
     * tapped.
     */
    ArrayList<KaochangBean> kaochangBeanList = new ArrayList<>();
    /**
     * Subset of kaochangBeanList whose imageUrl is non-null and non-empty, and the only source for
     * the random cover.
     */
    ArrayList<KaochangBean> imageKaochangList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the banner callback inflates indicator checkboxes after this
        // method has returned.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_k3, container, false);
        findViews(view);
        bindDataAndListener(inflater);
        // Recorded after getData was sent so that onResume can tell whether the city changed while
        // the user was away.
        mLastCity = Config.currCity;
        return view;
    }

    private void findViews(View v) {
        viewPager = v.findViewById(R.id.viewPager_k3);
        indicator = v.findViewById(R.id.indicator3);
        k2_lukao = v.findViewById(R.id.k2_lukao);
        k2_aiteach = v.findViewById(R.id.k2_aiteach);
        gridview = v.findViewById(R.id.gridview);
        k3_video_cover = v.findViewById(R.id.k3_video_cover);
        sim_light = v.findViewById(R.id.sim_light);
        k3_score_analysis = v.findViewById(R.id.k3_score_analysis);
        kanxueyouPanel = v.findViewById(R.id.kanxueyouPanel);
        myScoreTrack = v.findViewById(R.id.myScoreTrack);
    }

    /**
     * Stays null until onCreateView runs, and onResume skips the city comparison while it is null.
     */
    String mLastCity = null;

    /**
     * Must run after findViews because it attaches listeners to the views found there. The four
     * requests run asynchronously, so their callbacks can arrive in any order.
     */
    private void bindDataAndListener(LayoutInflater inflater) {
        getBanners();
        k2_lukao.setOnClickListener(this);
        k2_aiteach.setOnClickListener(this);
        k3_video_cover.setOnClickListener(this);
        sim_light.setOnClickListener(this);
        kanxueyouPanel.setOnClickListener(this);

        // Binds one video cell: a cover with corner radius 16, the title, and the replay badge,
        // which is shown only when getReplay() is exactly 1 and hidden otherwise.
        vodAdapter = new CommAdapter<VodPublishBean>(getContext(), vodList, R.layout.item_k2_video) {
            @Override
            public void convert(CommViewHolder holder, VodPublishBean t, int position) {
                GlideImageLoader.loadCornerImage(getActivity(), t.getCover(), (ImageView) holder.getView(R.id.k2_video_conver), 16);
                holder.setText(R.id.title, t.getName());
                if (t.getReplay() == 1) {
                    holder.setsetVisibility(R.id.video_watch_back, View.VISIBLE);
                } else holder.setsetVisibility(R.id.video_watch_back, View.GONE);
            }
        };
        gridview.setAdapter(vodAdapter);
        gridview.setOnItemClickListener(this);
        getVodPublish();
        getK2K3FunctionConfig();

        k3_score_analysis.setOnClickListener(this);
        myScoreTrack.setOnClickListener(this);

        getData();
    }

    /**
     * Builds a GET request whose _r is a fresh random UUID and whose sign is the upper-cased MD5
     * of that UUID with a fixed suffix, so each call carries a new pair that the server can check
     * against each other.
     */
    private void getData() {
        String UUID = java.util.UUID.randomUUID().toString();
        GetRequest<BaseResult<List<KaochangBean>>> request = OkGo.<BaseResult<List<KaochangBean>>>get("https://drivingcloud.example/scloud/vodservice/video/kaochang");
        request.params("_r", UUID, false);
        request.params("cityCode", Config.cityCode, false);
        request.params("source", "app", false);
        request.params("platform", "android", false);
        request.params("questionBank", Config.questionBank, false);
        request.params("carType", Config.questionBank, false);
        String strValue = UUID + "SIGN_SALT_PLACEHOLDER";
        String md5Value = MD5Util.MD5Encode(strValue);
        request.params("sign", md5Value.toUpperCase(), false);
        // A user ID of -1 means nobody is logged in, and in that case the token header is left
        // off.
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        request.execute(new DialogJsonCallBack<BaseResult<List<KaochangBean>>>(getActivity()) {
            @Override
            public void onError(Response<BaseResult<List<KaochangBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("获取考场列表失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response<BaseResult<List<KaochangBean>>> response) {
                // Both lists are cleared and rebuilt, so a refetch after a city change replaces
                // the old sites rather than adding to them. A response with a null result leaves
                // the old lists and cover as they were.
                if (response != null && response.body() != null && response.body().getResult() != null) {
                    List<KaochangBean> list = response.body().getResult();
                    kaochangBeanList.clear();
                    imageKaochangList.clear();
                    if (list != null && list.size() > 0) {
                        kaochangBeanList.addAll(list);
                    }
                    // For example, three sites where one has an empty imageUrl give
                    // imageKaochangList a size of 2.
                    for (KaochangBean b : kaochangBeanList) {
                        if (b.getImageUrl() != null && !b.getImageUrl().equals("")) {
                            imageKaochangList.add(b);
                        }
                    }
                    showKaochangVideoCover();
                }
            }
        });
    }

    /**
     * The Random is seeded from the current time, so each call can pick a different site. With 3
     * image sites, nextInt(3) returns an index from 0 to 2. When there are no image sites, the
     * local img_my_school picture is shown instead.
     */
    private void showKaochangVideoCover() {
        Random random = new Random(System.currentTimeMillis());
        if (imageKaochangList.size() > 0) {
            int index = random.nextInt(imageKaochangList.size());
            if (getActivity() != null) {
                String url = imageKaochangList.get(index).getImageUrl();
                if (url != null && !url.equals("")) {
                    GlideImageLoader.loadCornerImage(getActivity(), url, k3_video_cover, 8);
                } else {
                    k3_video_cover.setImageResource(R.mipmap.img_my_school);
                }
            }
        } else {
            k3_video_cover.setImageResource(R.mipmap.img_my_school);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the city changed since the last fetch, the new city is recorded and the list is
        // fetched again, and the cover is updated in that callback. Otherwise the cover is picked
        // again from the cached list, so returning to the tab can show a different site.
        if (mLastCity != null && !Config.currCity.equals(mLastCity)) {
            mLastCity = Config.currCity;
            getData();
        } else showKaochangVideoCover();
    }

    /**
     * Refetches without updating mLastCity, so the next onResume still compares against the older
     * city and may fetch a second time.
     */
    public void onCityChanged() {
        getData();
    }

    /**
     * subject "30" matches the value that onItemClick and goKanXueyou3D put into their intents.
     */
    private void getVodPublish() {
        GetRequest<BaseResult<List<VodPublishBean>>> request = OkGo.<BaseResult<List<VodPublishBean>>>get("https://drivingcloud.example/scloud" + "/vodservice/video/items");
        request.params("source", "app", false);
        request.params("subject", "30", false);
        request.params("platform", "android", false);
        request.params("questionBank", Config.questionBank, false);
        request.params("carType", Config.questionBank, false);
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        request.execute(new DialogJsonCallBack<BaseResult<List<VodPublishBean>>>(getActivity()) {
            @Override
            public void onError(Response<BaseResult<List<VodPublishBean>>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<BaseResult<List<VodPublishBean>>> response) {
                // Only a response code of 1 counts as success. Any other code leaves the current
                // grid contents untouched.
                if (response != null && response.body() != null && response.body().getCode() == 1) {
                    vodList.clear();
                    vodList.addAll(response.body().getResult());
                    vodAdapter.notifyDataSetChanged();
                    vodAdapter.notifyDataSetInvalidated();
                }
            }
        });
    }

    /**
     * Posts a JSON body for module 9002 to the functionconfig endpoint with the token header
     * always set. The result is only stored for the click handlers and no view is refreshed.
     */
    private void getK2K3FunctionConfig() {
        JSONObject params = new JSONObject();
        params.put("module", "9002");
        params.put("questionBank", Config.questionBank);
        params.put("platform", "android");
        params.put("source", "app");
        params.put("carType", Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE,
                params.toJSONString());
        PostRequest<BaseResult<List<ConfigBean>>> request = (PostRequest<BaseResult<List<ConfigBean>>>) ((PostRequest<BaseResult<List<ConfigBean>>>) OkGo
                .<BaseResult<List<ConfigBean>>>post
                        ("https://drivingcloud.example/scloud/userservice/app/stu/functionconfig").upRequestBody(body)).headers("token", MyApplication.getMyApp().getUser_2().getToken());
        request.execute(new JsonCallBack<BaseResult<List<ConfigBean>>>() {
            @Override
            public void onError(Response<BaseResult<List<ConfigBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response<BaseResult<List<ConfigBean>>> response) {
                if (response != null && response.body() != null && response.body().getResult() != null) {
                    k2k3List.clear();
                    k2k3List.addAll(response.body().getResult());
                }
            }
        });
    }

    /**
     * Same endpoint and body shape as getK2K3FunctionConfig but for module 3030, whose entries
     * become the banner pages.
     */
    private void getBanners() {
        JSONObject json = new JSONObject();
        json.put("module", "3030");
        json.put("questionBank", Config.questionBank);
        json.put("platform", "android");
        json.put("source", "app");
        json.put("carType", Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE,
                json.toJSONString());
        PostRequest<BaseResult<List<ConfigBean>>> postRequest = (PostRequest<BaseResult<List<ConfigBean>>>) ((PostRequest<BaseResult<List<ConfigBean>>>) OkGo
                .<BaseResult<List<ConfigBean>>>post
                        ("https://drivingcloud.example/scloud/userservice/app/stu/functionconfig").upRequestBody(body)).headers("token", MyApplication.getMyApp().getUser_2().getToken());

        postRequest.execute(new JsonCallBack<BaseResult<List<ConfigBean>>>() {
            @Override
            public void onError(Response<BaseResult<List<ConfigBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response<BaseResult<List<ConfigBean>>> response) {
                if (response != null && response.body() != null && response.body().getResult() != null) {
                    banners = response.body().getResult();
                    // Clearing first keeps a repeated response from doubling the indicator row.
                    // One checkbox is added per banner and only the first starts checked.
                    indicator.removeAllViews();
                    for (int i = 0; i < banners.size(); i++) {
                        CheckBox first_indicator = (CheckBox) inflater.inflate(R.layout.check_box_indicator, indicator, false);
                        if (i == 0) first_indicator.setChecked(true);
                        else first_indicator.setChecked(false);
                        indicator.addView(first_indicator);
                    }
                    adapter = new MyPagerAdapter(getActivity(), banners);
                    viewPager.setAdapter(adapter);

                    // Swap ViewPager's private scroller to slow down the page transition
                    Field mField;
                    try {
                        // Reads ViewPager's private "mScroller" field by reflection. If the lookup
                        // or set throws, the exception is printed and the pager keeps its default
                        // scroller and speed.
                        mField = ViewPager.class.getDeclaredField("mScroller");
                        mField.setAccessible(true);
                        FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext(), new LinearInterpolator());
                        mField.set(viewPager, mScroller);
                        // The duration of 500 is set on the scroller after it has already been
                        // placed into the pager.
                        mScroller.setmDuration(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    viewPager.addOnPageChangeListener(new MyPagerChangeListener(indicator));
                    // A ticker thread starts unless one is already running. It posts a tick every 3
                    // seconds until onDestroy clears isRun.
                    if (observerThread == null || !observerThread.isAlive()) {
                        observerThread = new ObserverThread();
                        observerThread.start();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both item-click interfaces share this class, so clicks are told apart by the parent's
        // view ID, and only the video grid is handled.
        int id_ = parent.getId();
        if (id_ == R.id.gridview) {
            VodPublishBean b = (VodPublishBean) parent.getItemAtPosition(position);
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", b.getName());
                intent.putExtra("subject", 30);
                // For a video UUID "abc" this gives
                // ".../video?videoid=abc&type=app&platform=android&subject=30", followed by
                // "&token=" and the encoded token when logged in. If encoding fails, the URL is
                // opened without a token.
                String url = "https://drivingcloud.example/scloudweb/#/video?videoid=" + b.getUuid() + "&type=app&platform=android" +
                        "&subject=30";
                if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                    try {
                        url = url + "&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                intent.putExtra("url", url);
                intent.putExtra("videoid", b.getUuid());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view ID selects the action.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.k2_lukao) {
            // For example, if the config returned a single entry, k2_lukao opens its page while
            // k2_aiteach shows the "coming soon" message, since that button needs a size above 1
            // and a non-empty reference at index 1.
            if (k2k3List != null && k2k3List.size() > 0 && k2k3List.get(0) != null && k2k3List.get(0).getReference() != null && !k2k3List.get(0).getReference().equals("")) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url", k2k3List.get(0).getReference());
                startActivity(intent);
            } else ErrorHandler.showError("功能建设中，即将开放");
        } else if (id == R.id.k2_aiteach) {
            if (k2k3List != null && k2k3List.size() > 1 && k2k3List.get(1) != null && k2k3List.get(1).getReference() != null && !k2k3List.get(1).getReference().equals("")) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url", k2k3List.get(1).getReference());
                startActivity(intent);
            } else ErrorHandler.showError("功能建设中，即将开放");
        } else if (id == R.id.k3_video_cover) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), K3KaoChangVideoActivity.class);
                // Sends the full site list, including sites without images, not just the subset
                // used for the cover.
                intent.putParcelableArrayListExtra("list", kaochangBeanList);
                startActivity(intent);
            }
        } else if (id == R.id.sim_light) {
            if (getActivity() != null) {
                // The 3D light page needs a login. Its URL carries the encoded city, the raw
                // provinceCode and the encoded token. Without a login, the login screen is started
                // for a result with request code 1000.
                if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                    Intent intent = new Intent(getActivity(), WebviewActivitySimLight3D.class);
                    String url = "https://www.drivingcloud.example/scloudweb/#/3dlight?";
                    try {
                        //city=''&provinceId=''&token=''
                        url += "city=" + URLEncoder.encode(Config.currCity, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    url += "&provinceId=" + Config.provinceCode;
                    if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                        try {
                            url += ("&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    ErrorHandler.showError("请先登录");
                    Intent intent = new Intent(getActivity(), WelcomeLoginActivity.class);
                    startActivityForResult(intent, 1000);
                }
            }
        } else if (id == R.id.k3_score_analysis) {
        } else if (id == R.id.kanxueyouPanel) {
            goKanXueyou3D();
        } else if (id == R.id.myScoreTrack) {
            goMyScoreTrack();
        }
    }

    private void goMyScoreTrack() {
        // An empty or null score URL stops here with a message, because Config.myScoreUrl may not
        // have been loaded yet.
        String url = Config.myScoreUrl;
        if (TextUtils.isEmpty(url)) {
            ErrorHandler.showError("还未获取到成绩地址，请稍后再试");
            return;
        }
        if (getActivity() != null)
            if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                // The token joins with "&" or "?" depending on whether the URL already has a
                // query. A URL without "?" becomes "...?token=T&subject=3", and one that already
                // has "?a=1" becomes "...?a=1&token=T&subject=3".
                if (url.contains("?")) {
                    try {
                        url += "&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        url += "?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                url += "&subject=3";
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", Config.myScoreUrlTitle);
                intent.putExtra("url", url);
                startActivity(intent);
            } else {
                // Unlike the sim_light path, the login screen here is started without asking for a
                // result.
                ErrorHandler.showError("请先登录");
                Intent intent = new Intent(getActivity(), WelcomeLoginActivity.class);
                startActivity(intent);
            }
    }

    private void goKanXueyou3D() {
        // The login check comes before the activity check, so the "please log in" message can show
        // even when the activity is gone. Only the start of the login screen needs the activity.
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), KanXueYou3DPreActivity.class);
                // Passes subject 30, the same value used for the video list.
                intent.putExtra("subject", 30);
                startActivity(intent);
            }
        } else {
            ErrorHandler.showError("请先登录");
            if (getActivity() != null) {
                Intent intent = new Intent(getContext(), WelcomeLoginActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Required by the LinearListView click interface. Its body is empty, so these clicks do
     * nothing.
     */
    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
    }

    @Override
    public void onReceiveEvent(EventMessage<?> message) {
        super.onReceiveEvent(message);
        int code = message.getCode();
        // 1059: banner auto-play tick posted by ObserverThread
        if (code == 1059) {
            // Steps to the next page and wraps to the first after the last. With 3 banners and the
            // current page at 2, the index becomes 3, which is above 2, so it resets to 0.
            int index = viewPager.getCurrentItem() + 1;
            if (index > banners.size() - 1) index = 0;
            viewPager.setCurrentItem(index, true);
        }
    }

    /**
     * Sleeps for 3000 ms and then posts the refresh event, and never touches a view itself. An
     * interrupt is only printed, and the loop then posts and checks isRun as usual.
     */
    class ObserverThread extends Thread {
        @Override
        public void run() {
            // isRun is checked only after each post, so after onDestroy clears it, the thread can
            // still post one more tick before it exits.
            while (isRun) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                EventBusUtils.post(EventCode.event_code_refresh_k3_banner);
            }
        }
    }

    /**
     * Never set back to true, so a ticker started later on this instance exits at once without
     * posting anything.
     */
    private boolean isRun = true;

    /**
     * Kept so that getBanners can check isAlive before starting another ticker.
     */
    private ObserverThread observerThread;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag is the only thing that stops the ticker thread.
        isRun = false;
    }
}
