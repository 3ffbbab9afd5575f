/*
 * Builds the "Me" tab: a user header, subject tabs 1 to 4 with study statistics and a VIP card, a
 * grid of server-configured entries and a fixed grid of local entries. onResume refreshes
 * everything: getData draws the header and calls showExamData, while getFunction,
 * getDeviceStatistics and getVipStatus fill the fields that showExamData and the adapters read.
 * Two local entries are reached by reflection: checkUpdateTiku and syncData. checkUpdateTiku takes
 * the next newer version from the application's shared update list and hands it to
 * UpdateQuestionOkgoThread; each finished thread posts ON_ONE_VERSION_UPDATE so handler can start
 * the next one. syncData compares the local sync version with the server's and runs
 * SyncDataThread, which uploads local progress and/or downloads server data. Worker threads touch
 * the dialog and views only through messages to handler.
 */
package com.evbelor.student.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.exam.K1SeqDatiActivity;
import com.evbelor.student.activity.exam.K1VipActivity;
import com.evbelor.student.activity.exam.SwitchQuestionBankActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.activity.me.BindPhoneActivity;
import com.evbelor.student.activity.me.BindWeChatActivity;
import com.evbelor.student.activity.me.BrushVisiableActivity;
import com.evbelor.student.activity.me.FeedBackActivity;
import com.evbelor.student.activity.me.MyCollectActivity;
import com.evbelor.student.activity.me.MyOrderActivity;
import com.evbelor.student.activity.me.MySettingActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ConfigBean;
import com.evbelor.student.bean.DatiBean;
import com.evbelor.student.bean.DeviceStatisticsBean;
import com.evbelor.student.bean.GroupQuestionVO;
import com.evbelor.student.bean.GroupVO;
import com.evbelor.student.bean.MyCenterBean;
import com.evbelor.student.bean.NativeConfigBean;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.bean.QuestionsResponse;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.bean.VersionBean;
import com.evbelor.student.bean.VipBean;
import com.evbelor.student.bean.sync.request.DataSyncRequest;
import com.evbelor.student.bean.sync.request.Favorite;
import com.evbelor.student.bean.sync.request.QuestionFault;
import com.evbelor.student.bean.sync.request.QuestionPerformance;
import com.evbelor.student.bean.sync.request.QuestionProgress;
import com.evbelor.student.bean.sync.response.DataSyncResponse;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.MyAlertDialog;
import com.evbelor.student.dialog.MyProgressDialog;
import com.evbelor.student.dialog.UpdateTiKuDialog;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.fragment.brush.BrushQuestionController;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.um.pub.util.MD5Util;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.util.Helper;
import com.evbelor.student.util.StringUtils2;
import com.evbelor.student.view.MyGridView;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

/**
 * 底部栏“我的”
 */
public class MeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Message codes for handler. Worker threads send these so that dialog and view changes run on
     * the Looper the handler was bound to when the fragment was constructed.
     */
    private static final int START_UPDATE_QUESTION = 110;
    private static final int ON_UPDATE_QUESTION_FINISH = 111;
    private static final int SET_PROGRESS_DIALOG_TITLE = 112;
    private static final int RESUME_UPDATE_TIKU_BTN = 115;
    private static final int ON_ONE_VERSION_UPDATE = 116;

    /**
     * This pair brackets a data sync: SyncDataThread sends the first when it starts and the
     * second, with the outcome in arg1, when it ends.
     */
    private static final int ON_START_UPDATE_LOCAL = 117;
    private static final int ON_UPDATE_LOCAL_DONE = 118;
    ImageView mine_head_logo, mysetting;
    TextView mine_name, indate, mine_count1, mine_count_txt1,
            mine_count2, mine_count_txt2, mine_koufens, open_vip, mine_k1, mine_k2, mine_k3, mine_k4, mine_to_mode, switchQuestionBank;
    RelativeLayout lin_vip;
    ImageView vip_background;
    TextView vip_title;
    MyGridView gridView, gridview1;
    CommAdapter<ConfigBean> adapter;
    CommAdapter<NativeConfigBean> adapter1;
    UserBean userBean;
    /**
     * Selected subject tab, 1 to 4, starting at 1. It picks the statistics and VIP branch in
     * showExamData, the branch in the open_vip click, and the "subject" extra sent to
     * K1SeqDatiActivity.
     */
    int currSubject = 1;
    /**
     * Counts read from the local database for subjects 1 and 4. They are read again on every
     * showExamData call, so they are never stale for longer than one redraw.
     */
    int doneK1Num, doneK4Num, k1Error, k4Error;
    /**
     * Device statistics shown for subjects 2 and 3. It starts as an empty object and
     * getDeviceStatistics replaces it only when the server answers with code 1. That result may be
     * null, in which case showExamData shows zeros.
     */
    DeviceStatisticsBean bean = new DeviceStatisticsBean();
    /**
     * Backs the server-configured grid (adapter). getFunction replaces its contents in place, so
     * the adapter keeps its reference. list1 below backs the fixed local grid (adapter1).
     */
    List<ConfigBean> list = new ArrayList<>();
    List<NativeConfigBean> list1 = new ArrayList<>();
    LinearLayout lin_koufens;
    /**
     * Stays null until getVipStatus succeeds. While it is null, showExamData leaves the VIP card
     * as it is.
     */
    VipBean vipBean = null;

    /**
     * Callback run on the handler's Looper for every code the worker threads and checkUpdateTiku
     * send. It returns true so each message counts as handled.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case START_UPDATE_QUESTION:
                    showMyProgressDialog();
                    break;
                case ON_UPDATE_QUESTION_FINISH:
                    dismissMyProgressDialog();
                    break;
                // The detail text that UpdateQuestionOkgoThread puts in msg.obj is not read here;
                // the dialog always gets the same fixed text, and setProgressDialogMessage appends
                // its dots to it.
                case SET_PROGRESS_DIALOG_TITLE:
                    setProgressDialogMessage("正在更新题库...");
                    break;
                // Sent by UpdateQuestionOkgoThread after every version, whether the download
                // worked or not, so the chain moves on. Example: queue ["5","6","7"] with local
                // max "5" and compareVersion ranking them in that order. "5" is dropped and "6"
                // starts with isNewest false. The next message takes "7" with isNewest true. The
                // one after that finds the queue empty and shows the newest dialog.
                case ON_ONE_VERSION_UPDATE:
                    if (MyApplication.getMyApp().getUpdateVersionList() != null && MyApplication.getMyApp().getUpdateVersionList().size() > 0) {
                        // The local max is read again each time, so a version stored by the last
                        // thread counts when choosing the next one. If that thread did not store
                        // its version record, the max stays where it was.
                        String currVersion = StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName();
                        List<String> versions = MyApplication.getMyApp().getUpdateVersionList();
                        String version = versions.remove(0);
                        // Skips versions that compareVersion ranks as not newer than the local
                        // maximum; numeric versions are compared as numbers. If the list runs out,
                        // version keeps the last one taken and the check below decides.
                        while (BrushQuestionController.compareVersion(version, currVersion) <= 0 && MyApplication.getMyApp().getUpdateVersionList().size() > 0) {
                            version = MyApplication.getMyApp().getUpdateVersionList().remove(0);
                        }

                        if (BrushQuestionController.compareVersion(version, currVersion) > 0) {
                            // A new worker thread per version. The second argument is true when no
                            // queued versions remain after this one.
                            new UpdateQuestionOkgoThread(version, MyApplication.getMyApp().getUpdateVersionList().size() == 0).start();
                        } else {
                            showNewestUpdateTiKuDialog();
                        }
                    } else {
                        showNewestUpdateTiKuDialog();
                    }
                    break;
                // Shows the dialog first, then overwrites the text that initDialog set, so the
                // sync text replaces the update text.
                case ON_START_UPDATE_LOCAL:
                    showMyProgressDialog();
                    setProgressDialogMessage("正在进行数据同步...");
                    break;
                // arg1 is 1 on failure. The break then skips the success toast and all three
                // refresh events.
                case ON_UPDATE_LOCAL_DONE:
                    dismissMyProgressDialog();
                    if (msg.arg1 == 1) {
                        ErrorHandler.showError("数据同步失败，请稍后重试");
                        break;
                    }
                    ErrorHandler.showError("数据同步完成");

                    //通知首页刷新本地数据
                    EventBusUtils.post(EventCode.event_sync_data_finished);
                    // The refresh events are posted only after a sync that reported no failure,
                    // and each event code is posted once.
                    EventBusUtils.post(EventCode.event_sync_data_finished_k1);
                    EventBusUtils.post(EventCode.event_sync_data_finished_k4);

                    break;
            }
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before getFunction, because the config callback writes into list and
        // adapter. initDialog needs getActivity(), which is attached by the time this method runs.
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        initView(rootView);
        initDialog();
        getFunction();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so on first display getFunction is sent twice (once here and once
        // from onCreateView). Any exception from getData is swallowed, which leaves the header as
        // it was.
        getFunction();
        // Only stores the statistics when the reply arrives. The subject 2 and 3 numbers change
        // the next time showExamData runs, for example after the VIP reply or a tab click.
        getDeviceStatistics();
        getVipStatus();
        try {
            getData();
        } catch (Exception e) {

        }
    }

    /**
     * Binds every view, fills the fixed local list, creates both adapters and routes all clicks to
     * this fragment's onItemClick and onClick.
     */
    private void initView(View rootView) {
        mine_head_logo = (ImageView) rootView.findViewById(R.id.mine_head_logo);
        mine_name = (TextView) rootView.findViewById(R.id.mine_name);
        mysetting = (ImageView) rootView.findViewById(R.id.mySetting);

        lin_vip = (RelativeLayout) rootView.findViewById(R.id.lin_vip);
        vip_background = (ImageView) rootView.findViewById(R.id.vip_background);
        vip_title = (TextView) rootView.findViewById(R.id.vip_title);
        indate = (TextView) rootView.findViewById(R.id.indate);
        open_vip = (TextView) rootView.findViewById(R.id.open_vip);

        mine_k1 = (TextView) rootView.findViewById(R.id.mine_k1);
        mine_k2 = (TextView) rootView.findViewById(R.id.mine_k2);
        mine_k3 = (TextView) rootView.findViewById(R.id.mine_k3);
        mine_k4 = (TextView) rootView.findViewById(R.id.mine_k4);
        switchQuestionBank = (TextView) rootView.findViewById(R.id.switchQuestionBank);

        mine_count1 = (TextView) rootView.findViewById(R.id.mine_count1);
        mine_count_txt1 = (TextView) rootView.findViewById(R.id.mine_count_txt1);
        mine_count2 = (TextView) rootView.findViewById(R.id.mine_count2);
        mine_count_txt2 = (TextView) rootView.findViewById(R.id.mine_count_txt2);

        lin_koufens = (LinearLayout) rootView.findViewById(R.id.lin_koufens);
        mine_koufens = (TextView) rootView.findViewById(R.id.mine_koufens);
        mine_to_mode = (TextView) rootView.findViewById(R.id.mine_to_mode);

        // Each entry holds an icon, a title, a goPage flag, and either the activity class to open
        // (goPage true) or the name of a method to call (goPage false), as
        // handleNativeConfigBeanClick reads them.
        list1.add(new NativeConfigBean(R.mipmap.ic_mine_order, "我的订单", true, MyOrderActivity.class));
        list1.add(new NativeConfigBean(R.mipmap.ic_mine_collect, "我的收藏", true, MyCollectActivity.class));
        // These two strings must match the names of no-argument methods declared in MeFragment
        // exactly. If a name does not match, the reflective call only prints a stack trace and the
        // tap does nothing.
        list1.add(new NativeConfigBean(R.mipmap.ic_mine_update_subjects, "更新题库", false, "checkUpdateTiku"));
        list1.add(new NativeConfigBean(R.mipmap.ic_mine_sync, "数据同步", false, "syncData"));
        list1.add(new NativeConfigBean(R.mipmap.ic_brush_visiable, "已隐藏题", true, BrushVisiableActivity.class));

        list1.add(new NativeConfigBean(R.mipmap.bind_wechat_me, "绑定微信", true, BindWeChatActivity.class));
        list1.add(new NativeConfigBean(R.mipmap.bing_phone_me, "绑定手机", true, BindPhoneActivity.class));

        gridview1 = (MyGridView) rootView.findViewById(R.id.gridview1);
        // Icons come from SkinManager, so a theme change takes effect when onThemeUpdate refreshes
        // this adapter.
        adapter1 = new CommAdapter<NativeConfigBean>(getContext(), list1, R.layout.item_me_fragment_bottom) {
            @Override
            public void convert(CommViewHolder holder, NativeConfigBean item, int position) {
                holder.setText(R.id.title, item.getTitle());
                holder.setImageDrawable(R.id.icon, SkinManager.getInstance().getMipmap(item.getIcon()));
            }

        };
        gridview1.setAdapter(adapter1);
        gridview1.setOnItemClickListener(this);

        gridView = (MyGridView) rootView.findViewById(R.id.gridview);
        // Server entries load their icon by URL. Only the my-score entry (code "2009" or title
        // "我的成绩") can show an unread badge.
        adapter = new CommAdapter<ConfigBean>(getContext(), list, R.layout.item_me_fragment_bottom) {
            @Override
            public void convert(CommViewHolder holder, ConfigBean item, int position) {
                GlideImageLoader.loadImage(getActivity(), item.getIcon(), (ImageView) holder.getView(R.id.icon));
                holder.setText(R.id.title, item.getButtonText());
                if (item.getCode().equals("2009")||item.getTitle().equals("我的成绩")){
                    MyCenterBean myCenterBean = MyApplication.getMyApp().getMyCenterBean();
                    if (myCenterBean!=null && myCenterBean.getMyCenter()!=null && myCenterBean.getMyCenter().getDetails()!=null){
                        // The unread count comes from the application's MyCenterBean and is capped
                        // for display. For example, 1500 shows as "999", 3 shows "3", and 0 hides
                        // the badge. The badge is also hidden whenever any link in the chain is
                        // null.
                        int myscoreUnread = myCenterBean.getMyCenter().getDetails().getMyscoreUnread();
                        if (myscoreUnread>999){
                            myscoreUnread = 999;
                        }
                        if (myscoreUnread>0){
                            holder.setText(R.id.message_count, ""+myscoreUnread);
                            holder.setsetVisibility(R.id.message_count, View.VISIBLE);
                        }else {
                            holder.setText(R.id.message_count, "0");
                            holder.setsetVisibility(R.id.message_count, View.GONE);
                        }
                    }else {
                        holder.setText(R.id.message_count, "0");
                        holder.setsetVisibility(R.id.message_count, View.GONE);
                    }
                }else {
                    holder.setsetVisibility(R.id.message_count, View.GONE);
                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // The header, VIP card, subject tabs, bank switch and mode button all share one onClick,
        // which tells them apart by view id.
        mine_head_logo.setOnClickListener(this);
        mine_name.setOnClickListener(this);
        mysetting.setOnClickListener(this);
        mysetting.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.mysetting));

        open_vip.setOnClickListener(this);
        vip_background.setOnClickListener(this);
        mine_k1.setOnClickListener(this);
        mine_k2.setOnClickListener(this);
        mine_k3.setOnClickListener(this);
        mine_k4.setOnClickListener(this);
        switchQuestionBank.setOnClickListener(this);
        mine_to_mode.setOnClickListener(this);
    }

    /**
     * Only this event redraws the local grid. Every other code is left to BaseFragment.
     */
    @Override
    public void onReceiveEvent(EventMessage<?> message) {
        super.onReceiveEvent(message);
        switch (message.getCode()) {
            case EventCode.event_on_get_dataunread_sync:
                adapter1.notifyDataSetChanged();
                break;
        }
    }

    /**
     * The null checks let a theme change arrive before initView has created the adapter or the
     * settings icon.
     */
    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        if (adapter1 != null) {
            adapter1.notifyDataSetChanged();
        }
        if (mysetting!=null){
            mysetting.setImageDrawable(SkinManager.getInstance().getMipmap(R.mipmap.mysetting));
        }
    }

    /**
     * Both grids share this listener, so the grid's id decides whether the item is a server
     * ConfigBean or a local NativeConfigBean.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gridview:
                handleConfigBeanClick((ConfigBean) parent.getItemAtPosition(position), position);
                break;
            case R.id.gridview1:
                NativeConfigBean configBean = (NativeConfigBean) parent.getItemAtPosition(position);
                // The orders entry sends a logged-out user to login with request code 1000 and no
                // toast. Every other entry goes straight to handleNativeConfigBeanClick, which
                // runs its own login check for page entries. A userId of -1 means logged out
                // throughout this class.
                if (configBean.getTitle().equals("我的订单")){//我的订单
                    if (MyApplication.getMyApp().getUser_2().getUserId() == -1) { //未登陆
                        Intent jIntent = new Intent(getActivity(), WelcomeLoginActivity.class);
                        startActivityForResult(jIntent, 1000);
                    } else {
                        handleNativeConfigBeanClick(configBean, position);
                    }
                }else {
                    handleNativeConfigBeanClick(configBean, position);
                }
                break;
        }

    }

    /**
     * Page entries open their activity only for a logged-in user; otherwise they show a toast and
     * open login. Method entries are looked up by name with no parameters. getDeclaredMethod also
     * finds private methods such as syncData, and the call is made from inside MeFragment. Any
     * reflection failure is printed and ignored.
     */
    private void handleNativeConfigBeanClick(NativeConfigBean configBean, int position) {
        if (configBean.isGoPage()) {
            if (getActivity() != null) {
                if (MyApplication.getMyApp().getUser_2().getUserId() == -1) { //未登陆
                    ErrorHandler.showError("请先登录");
                    Intent jIntent = new Intent(getActivity(), WelcomeLoginActivity.class);
                    startActivityForResult(jIntent, 1000);
                } else {
                    startActivity(new Intent(getActivity(), configBean.cls));
                }
            }
        } else {
            try {
                Method method = MeFragment.class.getDeclaredMethod(configBean.methodName);
                method.invoke(MeFragment.this);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entries whose reference starts with "http" open WebviewActivity with the button text as
     * title. The entry code decides which query values are added to the URL. Other entries are
     * handled by code only: "2002" opens feedback and "2004" opens settings. Any other code does
     * nothing.
     */
    private void handleConfigBeanClick(ConfigBean item, int position) {

        if (item.getReference() != null && item.getReference().startsWith("http")) {

            Intent jIntent = new Intent(getActivity(), WebviewActivity.class);
            jIntent.putExtra("title", item.getButtonText());
            String ref = item.getReference();
            // Code "2001" needs a login. It adds the URL-encoded token and the userId as openid
            // with '&', so the reference must already carry a query string. A logged-out user gets
            // a toast and the login screen, opened without a request code.
            if (item.getCode().equals("2001")) {
                if (MyApplication.getMyApp().getUser_2().getUserId() != -1) { //登陆了
                    try {
                        ref = ref + "&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                        ref = ref + "&openid=" + MyApplication.getMyApp().getUser_2().getUserId();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    jIntent.putExtra("url", ref);
                    jIntent.putExtra("isShowSavePic", true);
                    startActivity(jIntent);
                } else { //没有登陆
                    ErrorHandler.showError("请先登录");
                    Intent _jIntent = new Intent(getActivity(), WelcomeLoginActivity.class);
                    startActivity(_jIntent);
                }
            } else if (item.getCode().equals("2003") || item.getButtonText().equals("关于我们")) {//应用说明
                if (getActivity() != null) {
                    if (ref.contains("?")) {
                        ref = ref + "&version=" + Helper.getVerName(getActivity());
                    } else {
                        ref = ref + "?version=" + Helper.getVerName(getActivity());
                    }
                }
                jIntent.putExtra("url", ref);
                startActivity(jIntent);
            } else if (item.getCode().equals("2008")) {
                if (getActivity() != null) {
                    if (ref.contains("?")) {
                        try {
                            ref = ref + "&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ref = ref + "?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    jIntent.putExtra("url", ref);
                    startActivity(jIntent);
                }
            } else if (item.getCode().equals("2009")) {//我的成绩
                if (getActivity() != null) {
                    if (MyApplication.getMyApp().getUser_2().getUserId() != -1) { //登陆了
                        if (ref.contains("?")) {
                            try {
                                ref = ref + "&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                ref = ref + "?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        jIntent.putExtra("url", ref);
                        startActivity(jIntent);
                    } else { //没有登陆
                        ErrorHandler.showError("请先登录");
                        Intent _jIntent = new Intent(getActivity(), WelcomeLoginActivity.class);
                        startActivity(_jIntent);
                    }
                }
            } else if (item.getCode().equals("2013")) {
                String url = ref + "&phone=" + (MyApplication.getMyApp().getUser_2()!=null ? MyApplication.getMyApp().getUser_2().getPhoneNum() : "");
                try {
                    url += "&city=" + URLEncoder.encode(Config.currCity, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                jIntent.putExtra("url", url);
                startActivity(jIntent);
            } else if (item.getCode().equals("2014")){
                String url = ref + "&phone=" + (MyApplication.getMyApp().getUser_2()!=null ? MyApplication.getMyApp().getUser_2().getPhoneNum() : "");
                jIntent.putExtra("url", url);
                jIntent.putExtra("showTitle", false);
                startActivity(jIntent);
            } else {
                jIntent.putExtra("url", ref);
                startActivity(jIntent);
            }
        } else {
            if (item.getCode().equals("2002")) {//建议反馈
                if (getActivity() != null) {
                    Intent jIntent = new Intent(getActivity(), FeedBackActivity.class);
                    startActivity(jIntent);
                }
            } else if (item.getCode().equals("2004")) {//设置
                if (getActivity() != null) {
                    Intent jIntent = new Intent(getActivity(), MySettingActivity.class);
                    startActivity(jIntent);
                }
            }
        }
    }

    /**
     * Redraws the header from the application's user. A null user or userId -1 shows the login
     * prompt and the default avatar. Otherwise it shows the real name, or the nickname when the
     * real name is null, followed by the id in parentheses; for example, name "A" and id 42 give
     * "A  (42)". It then redraws the statistics.
     */
    private void getData() {
        userBean = MyApplication.getMyApp().getUser_2();
        if (userBean == null || userBean.getUserId() == -1) {//未登录
            mine_name.setText("立即登录");
            mine_head_logo.setImageResource(R.mipmap.long_ming_unlogin);

        } else {
            if (userBean.getRealName() != null) {
                mine_name.setText(userBean.getRealName() + "  (" + userBean.getUserId() + ")");
            } else {
                mine_name.setText(userBean.getNickname() + "  (" + userBean.getUserId() + ")");
            }
            GlideImageLoader.loadCircleImage(this, userBean.getHeadImgUrl(), mine_head_logo);

        }
        showExamData();
    }

    /**
     * Asks the server for the config of module 2000 for the current question bank, platform, city
     * and app version. The tag lets the request be cancelled by name.
     */
    private void getFunction() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("module", 2000);
        jsonObject.put("questionBank", Config.questionBank);
        jsonObject.put("platform", "android");
        jsonObject.put("source", "app");
        jsonObject.put("carType", Config.questionBank);
        int type = 0;
        // darkLight is 1 while an external skin is active and 0 otherwise, so the server can
        // return icons that match the theme.
        if (SkinManager.getInstance().isExternalSkin()) {//皮肤模式
            type = 1;
        } else {
            type = 0;
        }
        jsonObject.put("darkLight", type);
        jsonObject.put("version", MyApplication.getMyApp().versionName);
        jsonObject.put("city", Config.cityCode);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
        PostRequest request = OkGo.<BaseResult<List<ConfigBean>>>post("https://drivingschool.example/scloud/userservice/app/stu/functionconfig")//
                .tag("module2000")
                .upRequestBody(body);
        // The token header is always sent here, even for a logged-out user. getVipStatus only
        // sends it after checking the login.
        request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        request.execute(new JsonCallBack<BaseResult<List<ConfigBean>>>() {

            @Override
            public void onSuccess(Response<BaseResult<List<ConfigBean>>> response) {
                if (response == null || response.body() == null || response.body().getResult() == null) {
                    return;
                }
                List<ConfigBean> result = response.body().getResult();
                // An empty or missing result keeps the previous entries. A non-empty one replaces
                // them all and rebuilds the grid.
                if (result != null && result.size() > 0) {
                    list.clear();
                    list.addAll(result);
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();

                    // The my-score entry's URL and button text are kept in Config and also
                    // persisted through Config.setConfig, so other screens can read them without
                    // this grid.
                    for (ConfigBean configBean : result) {
                        if (configBean.getCode().equals("2009")||configBean.getTitle().equals("我的成绩")){//我的成绩
                            Config.myScoreUrl = configBean.getReference();
                            Config.setConfig("myScoreUrl", Config.myScoreUrl);
                            Config.myScoreUrlTitle = configBean.getButtonText();
                            Config.setConfig("myScoreUrlTitle", Config.myScoreUrlTitle);
                        }
                    }
                }
            }

            @Override
            public void onError(Response<BaseResult<List<ConfigBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("请求失败，请稍后重试");
            }
        });
    }

    /**
     * Asks the server for the user's VIP state per subject. The body names the current question
     * bank and the user's openid and userId.
     */
    public void getVipStatus() {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("carType", Config.questionBank);
        jsonObject.put("openid", MyApplication.getMyApp().getUser_2().getOpenid());
        jsonObject.put("source", "app");
        jsonObject.put("userId", MyApplication.getMyApp().getUser_2().getUserId());
        jsonObject.put("platform", "android");
        jsonObject.put("questionBank", Config.questionBank);

        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
        PostRequest request = OkGo.<BaseResult<VipBean>>post("https://drivingschool.example/scloud/userservice/app/stu/user/vip")//
                .upRequestBody(body)
                .tag("vipStatus");

        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        request.execute(new JsonCallBack<BaseResult<VipBean>>() {

            @Override
            public void onSuccess(Response<BaseResult<VipBean>> response) {
                if (response == null || response.body() == null || response.body().getResult() == null) {
                    return;
                }
                vipBean = response.body().getResult();
                // The reply can arrive after the fragment has detached, so the card is redrawn
                // only while a context is still present.
                if (getContext() != null) {
                    showExamData();
                }
            }

            @Override
            public void onError(Response<BaseResult<VipBean>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Relies on userBean having been set by getData during onResume.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the avatar or the name opens login (request code 0) for a logged-out user
            // and the settings screen otherwise.
            case R.id.mine_head_logo:
            case R.id.mine_name:
                if (getActivity() != null) {
                    if (userBean.getUserId() == -1) {//未登录
                        if (getActivity() != null) {
                            Intent jIntent = new Intent(getActivity(), WelcomeLoginActivity.class);
                            startActivityForResult(jIntent, 0);
                        }
                    } else {
                        if (getActivity() != null) {
                            Intent jIntent = new Intent(getActivity(), MySettingActivity.class);
                            startActivity(jIntent);
                        }
                    }
                }

                break;

            case R.id.open_vip:
                if (getActivity() != null) {
                    if (userBean.getUserId() == -1) {//未登录
                        if (getActivity() != null) {
                            Intent jIntent = new Intent(getActivity(), WelcomeLoginActivity.class);
                            startActivityForResult(jIntent, 0);
                        }
                    } else {
                        // The VIP button branches on the subject tab and on the user object's own
                        // VIP data, not on vipBean. Subjects 1 and 4 open K1VipActivity for an
                        // existing VIP and otherwise open the pay web page with the encoded token.
                        // Subjects 2 and 3 always open the pay page.
                        switch (currSubject) {
                            case 1:
                                if (userBean.getVipObj() != null && userBean.getVipObj().getK10VIP().isVip()) {
                                    Intent jIntent = new Intent(getActivity(), K1VipActivity.class);
                                    jIntent.putExtra("subject", 1);
                                    startActivity(jIntent);
                                } else {
                                    Intent jIntent = new Intent(getActivity(), WebviewActivity.class);
                                    jIntent.putExtra("title", "科一科四VIP");
                                    try {
                                        jIntent.putExtra("url", "https://drivingschool.example/scloudweb/#/pay?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(jIntent);

                                }
                                break;
                            case 2:
                            case 3:
                                Intent jIntent = new Intent(getActivity(), WebviewActivity.class);
                                jIntent.putExtra("title", "科一科四VIP");
                                try {
                                    jIntent.putExtra("url", "https://drivingschool.example/scloudweb/#/pay?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                startActivity(jIntent);
                                break;
                            case 4:
                                if (userBean.getVipObj() != null && userBean.getVipObj().getK40VIP().isVip()) {
                                    Intent jIntent2 = new Intent(getActivity(), K1VipActivity.class);
                                    jIntent2.putExtra("subject", 4);
                                    startActivity(jIntent2);
                                } else {
                                    Intent jIntent3 = new Intent(getActivity(), WebviewActivity.class);
                                    jIntent3.putExtra("title", "科一科四VIP");
                                    try {
                                        jIntent3.putExtra("url", "https://drivingschool.example/scloudweb/#/pay?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(jIntent3);
                                }
                                break;
                        }

                    }
                }

                break;
            // Tapping the card background behaves exactly like tapping the VIP button.
            case R.id.vip_background:
                open_vip.performClick();
                break;
            // Each subject tab only changes currSubject and redraws. The server data already
            // fetched is reused.
            case R.id.mine_k1:
                currSubject = 1;
                showExamData();
                break;
            case R.id.mine_k2:
                currSubject = 2;
                showExamData();
                break;
            case R.id.mine_k3:
                currSubject = 3;
                showExamData();
                break;
            case R.id.mine_k4:
                currSubject = 4;
                showExamData();
                break;
            case R.id.switchQuestionBank:
                if (getActivity() != null) {
                    Intent jIntent = new Intent(getActivity(), SwitchQuestionBankActivity.class);
                    startActivityForResult(jIntent, 1000);
                }
                break;
            // This button is visible only on tabs 1 and 4 (see showExamData), so the subject
            // passed is 1 or 4 in practice.
            case R.id.mine_to_mode:
                if (getActivity() != null) {
                    Intent jIntent = new Intent(getActivity(), K1SeqDatiActivity.class);
                    jIntent.putExtra("subject", currSubject);
                    startActivity(jIntent);
                }
                break;
            case R.id.mySetting:
                if (getActivity() != null) {
                    Intent jIntent = new Intent(getActivity(), MySettingActivity.class);
                    startActivity(jIntent);
                }
                break;
        }
    }

    /**
     * Results for request codes 0 and 1000 get no special handling here. The header and data are
     * refreshed by onResume when the launched screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showExamData() {
        // The selected tab gets the rounded blue background and white text. The other three get no
        // background and dark blue text.
        mine_k1.setBackground(currSubject == 1 ? SkinManager.getInstance().getDrawable(R.drawable.round_cornor_blue_me) : null);
        mine_k1.setTextColor(currSubject == 1 ? SkinManager.getInstance().getColor(R.color.white) : SkinManager.getInstance().getColor(R.color.blue_dark));

        mine_k2.setBackground(currSubject == 2 ? SkinManager.getInstance().getDrawable(R.drawable.round_cornor_blue_me) : null);
        mine_k2.setTextColor(currSubject == 2 ? SkinManager.getInstance().getColor(R.color.white) : SkinManager.getInstance().getColor(R.color.blue_dark));

        mine_k3.setBackground(currSubject == 3 ? SkinManager.getInstance().getDrawable(R.drawable.round_cornor_blue_me) : null);
        mine_k3.setTextColor(currSubject == 3 ? SkinManager.getInstance().getColor(R.color.white) : SkinManager.getInstance().getColor(R.color.blue_dark));

        mine_k4.setBackground(currSubject == 4 ? SkinManager.getInstance().getDrawable(R.drawable.round_cornor_blue_me) : null);
        mine_k4.setTextColor(currSubject == 4 ? SkinManager.getInstance().getColor(R.color.white) : SkinManager.getInstance().getColor(R.color.blue_dark));


        // Tabs 1 and 4 show local counts: sequential questions answered and wrong answers. They
        // also hide the penalty row and show the practice-mode button. Tabs 2 and 3 show device
        // practice count, pass count and penalty items from bean, and hide the mode button.
        switch (currSubject) {
            case 1:
                doneK1Num = StudentDataBaseHelper.getInstance().getDoneSeqNum(MyApplication.getMyApp().getUser_2().getUserId(), 1);
                k1Error = StudentDataBaseHelper.getInstance().getFalutNum(MyApplication.getMyApp().getUser_2().getUserId(), 1);
                mine_count1.setText("" + doneK1Num);
                mine_count_txt1.setText("累计答题数");
                mine_count2.setText("" + k1Error);
                mine_count_txt2.setText("错题");

                lin_koufens.setVisibility(View.GONE);
                mine_to_mode.setVisibility(View.VISIBLE);

                // For subjects 1 and 4, a VIP user gets the after-purchase image, the title and
                // the validity date, with the button set to "马上去学". Everyone else gets the
                // before-purchase image and "立即开通". Subjects 2 and 3 use "更多优惠" in both cases.
                if (vipBean != null && vipBean.getK10VIP() != null) {
                    if (vipBean.getK10VIP().isVip()) {
                        GlideImageLoader.loadImage(this, vipBean.getK10VIP().getAfterBuy().getIcon(), vip_background);
                        vip_title.setVisibility(View.VISIBLE);
                        vip_title.setText("科一VIP");
                        indate.setVisibility(View.VISIBLE);
                        indate.setText("有效期至" + vipBean.getK10VIP().getIndate());
                        open_vip.setText("马上去学");
                    } else {
                        GlideImageLoader.loadImage(this, vipBean.getK10VIP().getBeforeBuy().getIcon(), vip_background);
                        vip_title.setVisibility(View.GONE);
                        indate.setVisibility(View.GONE);

                        open_vip.setText("立即开通");
                    }
                }
                break;
            case 2:
                // A null bean, which is possible after a code-1 reply with no result, shows "0" in
                // all three fields.
                if (bean != null) {
                    mine_count1.setText("" + bean.getK2TrainingTimes());
                    mine_count2.setText("" + bean.getK2PassTimes());
                    mine_koufens.setText("" + bean.getK2KoufenItems());
                } else {
                    mine_count1.setText("0");
                    mine_count2.setText("0");
                    mine_koufens.setText("0");
                }
                mine_count_txt1.setText("设备练习次数");
                mine_count_txt2.setText("及格次数");

                lin_koufens.setVisibility(View.VISIBLE);
                mine_to_mode.setVisibility(View.GONE);

                if (vipBean != null && vipBean.getK20VIP() != null) {

                    if (vipBean.getK20VIP().isVip()) {
                        GlideImageLoader.loadImage(this, vipBean.getK20VIP().getAfterBuy().getIcon(), vip_background);
                        vip_title.setVisibility(View.VISIBLE);
                        vip_title.setText("科二VIP");
                        indate.setVisibility(View.VISIBLE);
                        indate.setText("有效期至" + vipBean.getK20VIP().getIndate());
                        open_vip.setText("更多优惠");
                    } else {
                        GlideImageLoader.loadImage(this, vipBean.getK20VIP().getBeforeBuy().getIcon(), vip_background);
                        vip_title.setVisibility(View.GONE);
                        indate.setVisibility(View.GONE);

                        open_vip.setText("更多优惠");
                    }
                }
                break;
            case 3:
                if (bean != null) {
                    mine_count1.setText("" + bean.getK3TrainingTimes());
                    mine_count2.setText("" + bean.getK3PassTimes());
                    mine_koufens.setText("" + bean.getK3KoufenItems());
                } else {
                    mine_count1.setText("0");
                    mine_count2.setText("0");
                    mine_koufens.setText("0");
                }

                mine_count_txt1.setText("设备练习次数");
                mine_count_txt2.setText("及格次数");

                lin_koufens.setVisibility(View.VISIBLE);
                mine_to_mode.setVisibility(View.GONE);

                if (vipBean != null && vipBean.getK30VIP() != null) {

                    if (vipBean.getK30VIP().isVip()) {
                        GlideImageLoader.loadImage(this, vipBean.getK30VIP().getAfterBuy().getIcon(), vip_background);
                        vip_title.setVisibility(View.VISIBLE);
                        vip_title.setText("科三VIP");
                        indate.setVisibility(View.VISIBLE);
                        indate.setText("有效期至" + vipBean.getK30VIP().getIndate());
                        open_vip.setText("更多优惠");
                    } else {
                        GlideImageLoader.loadImage(this, vipBean.getK30VIP().getBeforeBuy().getIcon(), vip_background);
                        vip_title.setVisibility(View.GONE);
                        indate.setVisibility(View.GONE);

                        open_vip.setText("更多优惠");
                    }
                }
                break;
            case 4:
                doneK4Num = StudentDataBaseHelper.getInstance().getDoneSeqNum(MyApplication.getMyApp().getUser_2().getUserId(), 4);
                k4Error = StudentDataBaseHelper.getInstance().getFalutNum(MyApplication.getMyApp().getUser_2().getUserId(), 4);
                mine_count1.setText("" + doneK4Num);
                mine_count_txt1.setText("累计答题数");
                mine_count2.setText("" + k4Error);
                mine_count_txt2.setText("错题");

                lin_koufens.setVisibility(View.GONE);
                mine_to_mode.setVisibility(View.VISIBLE);

                if (vipBean != null && vipBean.getK40VIP() != null) {
                    if (vipBean.getK40VIP().isVip()) {
                        GlideImageLoader.loadImage(this, vipBean.getK40VIP().getAfterBuy().getIcon(), vip_background);
                        vip_title.setVisibility(View.VISIBLE);
                        vip_title.setText("科四VIP");
                        indate.setVisibility(View.VISIBLE);
                        indate.setText("有效期至" + vipBean.getK40VIP().getIndate());
                        open_vip.setText("马上去学");
                    } else {
                        GlideImageLoader.loadImage(this, vipBean.getK40VIP().getBeforeBuy().getIcon(), vip_background);
                        vip_title.setVisibility(View.GONE);
                        indate.setVisibility(View.GONE);

                        open_vip.setText("立即开通");
                    }
                }
                break;
        }
    }

    private void getDeviceStatistics() {
        JSONObject jsonObject = new JSONObject();
        // The body carries a fixed subject value together with the user and the bank. The token
        // header is sent whether or not the user is logged in.
        jsonObject.put("subject", 20);
        jsonObject.put("userId", MyApplication.getMyApp().getUser_2().getUserId());
        jsonObject.put("platform", "android");
        jsonObject.put("source", "app");
        jsonObject.put("carType", Config.questionBank);
        jsonObject.put("questionBank", Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
        PostRequest<BaseResult<DeviceStatisticsBean>> postRequest = OkGo.<BaseResult<DeviceStatisticsBean>>post("https://drivingschool.example/scloud/userservice/app/stu/score/statistics")
                .tag("getDeviceStatistics")
                .upRequestBody(body);

        postRequest.headers("token", MyApplication.getMyApp().getUser_2().getToken());

        postRequest.execute(new JsonCallBack<BaseResult<DeviceStatisticsBean>>() {
            @Override
            public void onSuccess(Response<BaseResult<DeviceStatisticsBean>> response) {
                // Only code 1 replaces bean. Any other code, or a failed request, keeps the
                // previous statistics.
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 1) {
                        bean = response.body().getResult();
                    }
                }
            }
        });
    }

    /**
     * Reached by reflection from the "更新题库" entry. It takes versions off the shared update list
     * until one is newer than the local max. Versions it skips are removed for good, so a second
     * tap after the list is used up shows the already-newest dialog.
     */
    public void checkUpdateTiku() {
        if (MyApplication.getMyApp().getUpdateVersionList() != null && MyApplication.getMyApp().getUpdateVersionList().size() > 0) {
            String currVersion = StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName();
            List<String> versions = MyApplication.getMyApp().getUpdateVersionList();
            String version = versions.remove(0);
            while (BrushQuestionController.compareVersion(version, currVersion) <= 0 && MyApplication.getMyApp().getUpdateVersionList().size() > 0) {
                version = MyApplication.getMyApp().getUpdateVersionList().remove(0);
            }

            // If a newer version is found, the progress dialog is shown before the thread starts.
            // If even the last version taken is not newer, no thread starts and the already-newest
            // dialog appears.
            if (BrushQuestionController.compareVersion(version, currVersion) > 0) {
                handler.obtainMessage(START_UPDATE_QUESTION).sendToTarget();
                new UpdateQuestionOkgoThread(version, MyApplication.getMyApp().getUpdateVersionList().size() == 0).start();
                handler.sendEmptyMessageDelayed(RESUME_UPDATE_TIKU_BTN, 1000);
            } else {
                showNewestUpdateTiKuDialog();
            }
        } else {
            showNewestUpdateTiKuDialog();
        }
    }

    /**
     * Downloads one question-bank version in this order: groups, group-question links, removals,
     * updates, the full questions for new and updated ids in batches of 80, and last the version
     * record once every batch is stored.
     * It uses blocking calls, so it must run off the main thread.
     */
    class UpdateQuestionOkgoThread extends Thread {

        /**
         * Version string sent to the server. It is also the number stored in the version record,
         * via Integer.parseInt, when every question batch has loaded.
         */
        private String version;
        private boolean isNewest;

        public UpdateQuestionOkgoThread(String version, boolean isNewest) {
            this.version = version;
            this.isNewest = isNewest;
        }

        @Override
        public void run() {
            // Each request signs itself with the current time in milliseconds: sign is the
            // upper-case MD5 of that timestamp joined to a fixed suffix, and both are sent as _r
            // and sign.
            String r = System.currentTimeMillis() + "";
            String sign = MD5Util.MD5Encode(r + "_YOUR_SIGN_KEY").toUpperCase();
            Map<String, String> params = new HashMap<>();
            params.put("_r", r);
            params.put("source", "app");
            params.put("questionVersion", this.version);
            params.put("sign", sign);
            params.put("questionBank", String.valueOf(Config.questionBank));
            params.put("platform", "android");
            params.put("carType", String.valueOf(Config.questionBank));
            // getStringResponse returns an empty string rather than null on any failure, so the
            // length check is what skips a failed download.
            String jsonStr = getStringResponse("https://drivingschool.example/scloud/k14service/question/version", params);
            if (jsonStr != null && jsonStr.length() > 0) {
                BaseResult<QuestionsResponse> questionsResult = JSONObject.parseObject(jsonStr, new TypeReference<BaseResult<QuestionsResponse>>() {
                });

                if (questionsResult.getResult() != null) {

                    // The version name from the reply, stored in the version record next to the
                    // requested version number.
                    String newestVersion = questionsResult.getResult().getVersion();
                    // Counts question batches so the version record is written only when all arrive.
                    int expectedBatches = 0;
                    int loadedBatches = 0;

                    // The group table is replaced completely (all rows deleted, then the new ones
                    // written). Link rows for the version are then added, removed and updated in
                    // that order.
                    List<GroupVO> groups = questionsResult.getResult().getGroups();
                    if (groups != null && groups.size() > 0) {
                        Message msg = new Message();
                        msg.what = SET_PROGRESS_DIALOG_TITLE;
                        msg.obj = "update group size=" + groups.size();
                        handler.sendMessage(msg);

                        StudentDataBaseHelper.getInstance().deleteAllGroup();
                        StudentDataBaseHelper.getInstance().updateGroup(groups);
                    }

                    List<GroupQuestionVO> groupQuestions = questionsResult.getResult().getGroupQuestions();
                    if (groupQuestions != null && groupQuestions.size() > 0) {
                        Message msg = new Message();
                        msg.what = SET_PROGRESS_DIALOG_TITLE;
                        msg.obj = "update group_question size=" + groupQuestions.size();
                        handler.sendMessage(msg);
                        StudentDataBaseHelper.getInstance().addGroupQuestion(groupQuestions);
                    }

                    List<GroupQuestionVO> removed = questionsResult.getResult().getRemoved();
                    if (removed != null && removed.size() > 0) {
                        Message msg = new Message();
                        msg.what = SET_PROGRESS_DIALOG_TITLE;
                        msg.obj = "remove group_question size=" + removed.size();
                        handler.sendMessage(msg);
                        StudentDataBaseHelper.getInstance().removeGroupQuestion(removed);
                    }

                    List<GroupQuestionVO> updated = questionsResult.getResult().getUpdated();
                    if (updated != null && updated.size() > 0) {
                        Message msg = new Message();
                        msg.what = SET_PROGRESS_DIALOG_TITLE;
                        msg.obj = "update group_question size=" + updated.size();
                        handler.sendMessage(msg);
                        StudentDataBaseHelper.getInstance().updateGroupQuestion(updated);
                    }

                    // Full question bodies are fetched for the ids in the new links. Duplicate ids
                    // are collapsed with a set, and the ids are sorted as strings, so "100" comes
                    // before "20".
                    if (groupQuestions != null) {
                        //去重
                        Set<String> set = new HashSet<>();

                        for (int i = 0; i < groupQuestions.size(); i++) {
                            GroupQuestionVO vo = groupQuestions.get(i);
                            set.add(String.valueOf(vo.getQuestionId()));
                        }

                        List<String> questionIdList = new ArrayList<>(set);
                        Collections.sort(questionIdList);

                        // Batch count is the ceiling of ids / 80. For example, 170 ids give 170/80
                        // = 2 with remainder 10, so 3 batches: [0,80), [80,160) and [160,170). No
                        // ids give 0 batches and the loop is skipped.
                        int num = questionIdList.size() / 80;
                        if (questionIdList.size() % 80 != 0) {
                            num = num + 1;
                        }
                        expectedBatches += num;

                        for (int i = 0; i < num; i++) {
                            //需要分批次，首先将questions，按照80个每次进行分批次
                            int start = 80 * i;
                            int end = start + 80;
                            StringBuilder stringBuilder = new StringBuilder();
                            // The j bound stops the last batch at the list size. Every batch gets
                            // at least one id, so the trailing comma removed below always exists.
                            for (int j = start; j < end && j < questionIdList.size(); j++) {
                                stringBuilder.append(questionIdList.get(j));
                                stringBuilder.append(",");
                            }

                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

                            // Each batch gets its own timestamp and sign, and its ids go in as one
                            // comma-separated "questions" value.
                            String r2 = System.currentTimeMillis() + "";
                            String questionIds = stringBuilder.toString();
                            String sign2 = MD5Util.MD5Encode(r2 + "_YOUR_SIGN_KEY").toUpperCase();
                            Map<String, String> params2 = new HashMap<>();
                            params2.put("_r", r2);
                            params2.put("source", "app");
                            params2.put("questions", questionIds);
                            params2.put("sign", sign2);
                            params2.put("platform", "android");
                            params2.put("carType", String.valueOf(Config.questionBank));
                            params2.put("questionBank", String.valueOf(Config.questionBank));

                            String questionJsonStr = getStringResponse("https://drivingschool.example/scloud/k14service/question", params2);
                            if (questionJsonStr != null && questionJsonStr.length() > 0) {
                                BaseResult<List<QuestionVO>> questionsDataResult = JSONObject.parseObject(questionJsonStr, new TypeReference<BaseResult<List<QuestionVO>>>() {
                                });

                                if (questionsDataResult != null && questionsDataResult.getResult() != null) {
                                    // A batch counts as loaded when the reply parses to a non-null
                                    // list, even an empty one. Only a non-empty list is written to
                                    // the database.
                                    loadedBatches++;
                                    if (questionsDataResult.getResult().size() > 0) {
                                        Message msg = new Message();
                                        msg.what = SET_PROGRESS_DIALOG_TITLE;
                                        msg.obj = "add question num=" + i + " ,size=" + questionsDataResult.getResult().size();
                                        handler.sendMessage(msg);
                                        StudentDataBaseHelper.getInstance().addQuestions(questionsDataResult.getResult());
                                    }
                                }
                            }

                        }
                    }

                    // The same batching is used for the updated links, but their questions are
                    // written with updateQuestions instead of addQuestions. These batches are
                    // added to the same expected and loaded counts.
                    if (updated != null) {
                        //去重
                        Set<String> set = new HashSet<>();

                        for (int i = 0; i < updated.size(); i++) {
                            GroupQuestionVO vo = updated.get(i);
                            set.add(String.valueOf(vo.getQuestionId()));
                        }
                        List<String> questionIdList = new ArrayList<>(set);
                        Collections.sort(questionIdList);

                        int num = questionIdList.size() / 80;
                        if (questionIdList.size() % 80 != 0) {
                            num = num + 1;
                        }
                        expectedBatches += num;

                        for (int i = 0; i < num; i++) {
                            //需要分批次，首先将questions，按照80个每次进行分批次
                            int start = 80 * i;
                            int end = start + 80;
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int j = start; j < end && j < questionIdList.size(); j++) {
                                stringBuilder.append(questionIdList.get(j));
                                stringBuilder.append(",");
                            }

                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

                            String r2 = System.currentTimeMillis() + "";
                            String questionIds = stringBuilder.toString();
                            String sign2 = MD5Util.MD5Encode(r2 + "_YOUR_SIGN_KEY").toUpperCase();
                            Map<String, String> params2 = new HashMap<>();
                            params2.put("_r", r2);
                            params2.put("source", "app");
                            params2.put("questions", questionIds);
                            params2.put("sign", sign2);
                            params2.put("platform", "android");
                            params2.put("carType", String.valueOf(Config.questionBank));
                            params2.put("questionBank", String.valueOf(Config.questionBank));

                            String questionJsonStr = getStringResponse("https://drivingschool.example/scloud/k14service/question", params2);
                            if (questionJsonStr != null && questionJsonStr.length() > 0) {
                                BaseResult<List<QuestionVO>> questionsDataResult = JSONObject.parseObject(questionJsonStr, new TypeReference<BaseResult<List<QuestionVO>>>() {
                                });

                                if (questionsDataResult != null && questionsDataResult.getResult() != null) {
                                    loadedBatches++;
                                    if (questionsDataResult.getResult().size() > 0) {
                                        Message msg = new Message();
                                        msg.what = SET_PROGRESS_DIALOG_TITLE;
                                        msg.obj = "update question num=" + i + " ,size=" + questionsDataResult.getResult().size();
                                        handler.sendMessage(msg);
                                        StudentDataBaseHelper.getInstance().updateQuestions(questionsDataResult.getResult());
                                    }
                                }
                            }

                        }
                    }

                    // The version record is written only after every question batch has been
                    // stored. this.version must parse as an int.
                    if (loadedBatches == expectedBatches) {
                        // Example: 3 new-question batches plus 1 update batch means 4 expected. If
                        // one reply fails, 3 != 4, no version record is written and the local max
                        // version stays unchanged. If neither list is present, 0 == 0 and the
                        // record is written.
                        StudentDataBaseHelper.getInstance().addVersion(new VersionBean(Integer.parseInt(this.version), newestVersion, Config.questionBank));
                    }
                }
            }

            // Sent on every path, including an empty reply or a null result, so the handler always
            // moves on to the next queued version or closes the dialog.
            handler.sendEmptyMessage(ON_ONE_VERSION_UPDATE);
        }
    }

    /**
     * Blocking GET that adds each map entry as a query parameter and returns the body text. It is
     * called only from UpdateQuestionOkgoThread, off the main thread.
     */
    private String getStringResponse(String requestURL, Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        GetRequest request = OkGo.get(requestURL);
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                request.params(key, params.get(key));
            }
        }
        okhttp3.Response response = null;
        try {
            response = request.execute();
            // The body is read only for HTTP 200. Any other status, or an IOException (which is
            // printed), leaves the builder empty, so the caller gets "" and never null.
            if (response != null && response.body() != null && response.code() == 200) {
                Reader reader = response.body().charStream();
                int length = 0;
                char[] buf = new char[1024];
                if (reader != null) {
                    while ((length = reader.read(buf)) != -1) {
                        stringBuilder.append(buf, 0, length);
                    }
                    reader.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The response is closed in finally, on both the success and the error path.
            if (response != null) {
                response.close();
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // cancelAll cancels every request held by OkGo's client, not just the tagged ones
            // started here, so pending callbacks do not run against a view that is gone.
            OkGo.getInstance().cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void contactService() {
    }

    // 更新题库 Dialog
    MyProgressDialog dialog;

    /**
     * The dialog is created only once and only while attached. It cannot be cancelled by the back
     * key or by an outside touch, so it stays until a finish message dismisses it.
     */
    private void initDialog() {
        if (dialog == null && getActivity() != null) {
            dialog = new MyProgressDialog(getActivity(), R.style.dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在更新题库...");
        }
    }

    /**
     * The isShowing checks make repeated show and dismiss messages harmless.
     */
    private void showMyProgressDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Three dots are appended to whatever text is passed.
     */
    private void setProgressDialogMessage(String msg) {
        if (dialog != null) {
            dialog.setMessage(msg + "...");
        }
    }

    private void dismissMyProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Used both when nothing newer exists and at the end of an update chain. It queues the dismiss
     * for the progress dialog, then shows the result dialog if the fragment is still attached.
     */
    private void showNewestUpdateTiKuDialog() {
        handler.sendEmptyMessage(ON_UPDATE_QUESTION_FINISH);
        if (getActivity() != null) {
            new UpdateTiKuDialog(getActivity(), R.style.dialog).show();
        }
    }

    /**
     * Reached by reflection from the "数据同步" entry. A null or empty local sync version means no
     * earlier sync, so it goes straight to upload-then-download. Otherwise it first asks the
     * server which version it has.
     */
    private void syncData() {
        if (MyApplication.getMyApp().getUser_2().getUserId() == -1) { //未登陆
            ErrorHandler.showError("请先登录");
            Intent jIntent = new Intent(getActivity(), WelcomeLoginActivity.class);
            startActivity(jIntent);
        } else {
            String oldVersion = StudentDataBaseHelper.getInstance().getSyncVersion();
            if (oldVersion != null && !oldVersion.equals("")) {
                getServerVersion(oldVersion);
            } else {
                new SyncDataThread(true).start();
            }
        }
    }

    /**
     * GETs the server's sync version with the token. The outcome depends on the local version
     * passed in.
     */
    private void getServerVersion(String oldVersion) {
        GetRequest<BaseResult<DataSyncResponse>> request = OkGo.<BaseResult<DataSyncResponse>>get("https://drivingschool.example/scloud/k14service/dataSync/version")
                .params("questionBank", Config.questionBank)
                .params("platform", "android")
                .params("source", "app")
                .params("carType", Config.questionBank);

        request.headers("token", MyApplication.getMyApp().getUser_2().getToken());

        request.execute(new DialogJsonCallBack<BaseResult<DataSyncResponse>>(getActivity()) {
            @Override
            public void onSuccess(Response<BaseResult<DataSyncResponse>> response) {
                if (response == null || response.body() == null || response.body().getResult() == null) {
                    return;
                }

                DataSyncResponse dataSyncResponse = response.body().getResult();
                String serverVersion = dataSyncResponse.version;
                if (serverVersion != null) {
                    // Matching versions go straight to upload-then-download. Different versions
                    // let the user choose which side wins. A null server version does nothing.
                    if (serverVersion.equals(oldVersion)) { //服务端版本与本地版本相等
                        new SyncDataThread(true).start();
                    } else {
                        showDialog(serverVersion);
                    }
                }
            }

            @Override
            public void onError(Response<BaseResult<DataSyncResponse>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Confirm ("以本地为准", local wins) uploads then downloads, with no server version kept. Cancel
     * ("以云端为准", cloud wins) only downloads and afterwards saves the server version it was given.
     */
    private void showDialog(final String serverVersion) {
        MyAlertDialog myAlertDialog = new MyAlertDialog(getActivity(), R.style.dialog, "请选择同步方式", "请选择【以本地为准】还是以【以云端为准】");
        myAlertDialog.setConfirmStr("以本地为准");
        myAlertDialog.setCancelStr("以云端为准");
        myAlertDialog.setOnClickListener(new MyAlertDialog.OnClickListener() {
            @Override
            public void onClickCancel() {
                // Only this path sets serverVersion, so only a cloud-wins sync saves the version
                // from this dialog once the download succeeds.
                SyncDataThread syncDataThread = new SyncDataThread(false);
                syncDataThread.setServerVersion(serverVersion);
                syncDataThread.start();
            }

            @Override
            public void onClickConfirm() {
                new SyncDataThread(true).start();
            }
        });

        myAlertDialog.show();
    }

    /**
     * Runs one sync off the main thread. It is an optional upload of local progress followed by a
     * download that overwrites local data, with handler messages showing and closing the dialog.
     */
    public class SyncDataThread extends Thread {

        /**
         * Null unless set through setServerVersion. downServerData saves it as the sync version
         * only when it is non-null and nothing failed.
         */
        String serverVersion;
        boolean needUpload = false;
        /**
         * Set by either the upload or the download step. An upload failure still lets the download
         * run, but the sync is then reported as failed and downServerData does not save a version.
         */
        boolean syncFailed = false;

        public SyncDataThread(boolean needUpload) {
            this.needUpload = needUpload;
        }

        public void setServerVersion(String serverVersion) {
            this.serverVersion = serverVersion;
        }

        @Override
        public void run() {

            // The dialog is shown before any network work, and the whole run happens on this
            // thread.
            handler.sendEmptyMessage(ON_START_UPDATE_LOCAL);
            UserBean userBean = MyApplication.getMyApp().getUser_2();
            if (needUpload) { //以本地为准时，需要上传
                uploadLocalData(userBean);
            }

            // serverVersion goes through the varargs parameter as a one-element array, which may
            // hold null. downServerData checks that element before saving it.
            downServerData(serverVersion);

            // Waits 1000 ms before closing the dialog and posting the refresh events; arg1 is 1
            // when the download failed.
            handler.sendMessageDelayed(handler.obtainMessage(ON_UPDATE_LOCAL_DONE, syncFailed ? 1 : 0, 0), 1000);
        }

        /**
         * Collects favorites, wrong answers, per-question performance and progress for subjects 1
         * and 4 from the database and POSTs them in one request. The sync version in the reply is
         * saved locally.
         */
        private void uploadLocalData(UserBean userBean) {
            Favorite favorite = new Favorite();
            favorite.setQuestionIds(StudentDataBaseHelper.getInstance().getFavoritesStrins(userBean.getUserId()));
            favorite.setUuids(StudentDataBaseHelper.getInstance().getUUIDStrins(userBean.getUserId()));

            // The same query serves both subjects; its second argument selects subject 1 or 4.
            QuestionFault qf = new QuestionFault();
            qf.setK1Ids(StudentDataBaseHelper.getInstance().getK1FaultIds(userBean.getUserId(), 1));
            qf.setK4Ids(StudentDataBaseHelper.getInstance().getK1FaultIds(userBean.getUserId(), 4));

            List<QuestionPerformance> list = StudentDataBaseHelper.getInstance().getQuestionPerformance(userBean.getUserId());

            // Progress is always sent as finished, with the sequential ids done for each subject.
            QuestionProgress questionProgress = new QuestionProgress();
            questionProgress.setFinished(1);
            String k1Ids = StudentDataBaseHelper.getInstance().getSeqDoIds(userBean.getUserId(), 1);
            String k4Ids = StudentDataBaseHelper.getInstance().getSeqDoIds(userBean.getUserId(), 4);
            questionProgress.setK1QuestionIds(k1Ids);
            questionProgress.setK4QuestionIds(k4Ids);

            // Per-subject map from question id to its hidden rate. A question missing from the map
            // passes null into the progress string.
            HashMap<Integer, Integer> visiableMapK1 = StudentDataBaseHelper.getInstance().getBrushVisiableMap(MyApplication.getMyApp().getUser_2().getUserId(), 1);
            HashMap<Integer, Integer> visiableMapK4 = StudentDataBaseHelper.getInstance().getBrushVisiableMap(MyApplication.getMyApp().getUser_2().getUserId(), 4);

            List<DatiBean> listK1 = StudentDataBaseHelper.getInstance().getDatiTotal(userBean.getUserId(), 1, false);
            List<DatiBean> listK4 = StudentDataBaseHelper.getInstance().getDatiTotal(userBean.getUserId(), 4, false);

            StringBuilder seqK1 = new StringBuilder();
            StringBuilder seqK4 = new StringBuilder();

            // Each answered question becomes one progress token from its id, total answers,
            // consecutive correct answers and hidden rate, joined by commas. The trailing comma is
            // then removed; for example, two items give "a,b". An empty list leaves the string
            // empty.
            if (listK1 != null && listK1.size() > 0) {
                for (DatiBean item : listK1) {
                    Integer visiableRate = visiableMapK1.get(item.getQuestionId());
                    seqK1.append(StringUtils2.createProgressStr(item.getQuestionId(), item.getTotal(), item.getCon_correct(), visiableRate));
                    seqK1.append(",");
                }
                seqK1.delete(seqK1.length() - 1, seqK1.length());
            }

            if (listK4 != null && listK4.size() > 0) {
                for (DatiBean item : listK4) {
                    Integer visiableRate = visiableMapK4.get(item.getQuestionId());
                    seqK4.append(StringUtils2.createProgressStr(item.getQuestionId(), item.getTotal(), item.getCon_correct(), visiableRate));
                    seqK4.append(",");
                }
                seqK4.delete(seqK4.length() - 1, seqK4.length());
            }

            questionProgress.setK1AnswerIds(seqK1.toString());
            questionProgress.setK4AnswerIds(seqK4.toString());

            DataSyncRequest dataSyncRequest = new DataSyncRequest();
            dataSyncRequest.setFavorite(favorite);
            dataSyncRequest.setQuestionFault(qf);
            dataSyncRequest.setQuestionPerformance(list);
            dataSyncRequest.setQuestionProgress(questionProgress);

            dataSyncRequest.setSource("app");
            // The request carries the local sync version the upload is based on.
            dataSyncRequest.setVersion(StudentDataBaseHelper.getInstance().getSyncVersion());
            dataSyncRequest.setCity(Config.cityCode);
            dataSyncRequest.setQuestionBank(Config.questionBank);
            dataSyncRequest.setCarType(Config.questionBank);
            dataSyncRequest.setPlatform("android");

            RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, JSONObject.toJSONString(dataSyncRequest));

            PostRequest postRequest = (PostRequest) OkGo.post("https://drivingschool.example/scloud/k14service/dataSync")
                    .upRequestBody(body);
            postRequest.headers("token", MyApplication.getMyApp().getUser_2().getToken());
            okhttp3.Response response = null;
            StringBuilder stringBuilder = new StringBuilder();
            try {
                response = postRequest.execute();

                // The body is read only for HTTP 200. Otherwise the builder stays empty and the
                // parse step below decides the outcome.
                if (response != null && response.body() != null && response.code() == 200) {
                    Reader reader = response.body().charStream();
                    int length = 0;
                    char[] buf = new char[1024];
                    if (reader != null) {
                        while ((length = reader.read(buf)) != -1) {
                            stringBuilder.append(buf, 0, length);
                        }
                        reader.close();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (response != null) {
                    response.close();
                }
            }

            try {

                // The result field is itself a JSON string. Its "version" key, when present,
                // becomes the new local sync version. A null result, or any exception while
                // parsing, marks the sync as failed.
                BaseResult<String> result = JSONObject.parseObject(stringBuilder.toString(), new TypeReference<BaseResult<String>>() {
                });
                if (result != null && result.getResult() != null) {
                    JSONObject jsonObject = JSONObject.parseObject(result.getResult());
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("version")) {
                            StudentDataBaseHelper.getInstance().saveSyncVersion(jsonObject.getString("version"));
                        }
                    }
                } else {
                    syncFailed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                syncFailed = true;
            }
        }

        /**
         * Downloads the user's sync data and writes it over the local data for the current userId.
         * The optional argument is the version to save afterwards.
         */
        private void downServerData(String... oldVersion) {
            GetRequest request = (GetRequest) OkGo.get("https://drivingschool.example/scloud/k14service/dataSync")
                    .params("source", "app")
                    .params("questionBank", Config.questionBank)
                    .params("platform", "android")
                    .params("carType", Config.questionBank);

            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
            okhttp3.Response response = null;
            StringBuilder stringBuilder = new StringBuilder();

            try {
                response = request.execute();

                if (response != null && response.body() != null && response.code() == 200) {
                    Reader reader = response.body().charStream();
                    int length = 0;
                    char[] buf = new char[1024];
                    if (reader != null) {
                        while ((length = reader.read(buf)) != -1) {
                            stringBuilder.append(buf, 0, length);
                        }
                        reader.close();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (response != null) {
                    response.close();
                }
            }

            try {

                // As in the upload, a non-200 reply leaves an empty body. A null result or a parse
                // exception sets syncFailed and skips the local write.
                BaseResult<DataSyncResponse> result = JSONObject.parseObject(stringBuilder.toString(), new TypeReference<BaseResult<DataSyncResponse>>() {
                });
                if (result != null && result.getResult() != null) {
                    DataSyncResponse dataSyncResult = result.getResult();
                    StudentDataBaseHelper.getInstance().updateLocalData(dataSyncResult, MyApplication.getMyApp().getUser_2().getUserId());
                } else {
                    syncFailed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                syncFailed = true;
            }


            // Example: a cloud-wins sync with server version "9" saves "9" after a successful
            // download. A local-wins sync passes a single null, which is skipped, and keeps the
            // version saved by the upload.
            if (!syncFailed && oldVersion != null && oldVersion.length > 0 && oldVersion[0] != null) {
                StudentDataBaseHelper.getInstance().saveSyncVersion(oldVersion[0]);
            }

        }
    }

}
