/*
 * Hosts the student app's home screen: a bottom navigation fragment plus three content fragments
 * that all stay attached to one panel and are switched by hiding and showing them in reaction to
 * event-bus messages. On creation it starts several independent network calls: a config check that
 * can offer a question-bank upgrade, the feature-config list that supplies the two protocol URLs,
 * and the user-info refresh, which calls the app version check on both success and failure. A
 * logged-out user goes straight to the version check instead. A newer app version leads through
 * dialog, showProgress and DownLoadTask into download, which writes the package into the cache
 * directory on a background thread, reports progress to the UI thread and then launches the system
 * installer. The activity also forwards memory and destroy callbacks to the player held in
 * MyApplication and answers that player's interface callbacks.
 */
package com.evbelor.student.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.unity3d.player.comunication.UnityInterface;
import com.evbelor.student.R;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.BrushVodDataBean;
import com.evbelor.student.bean.ConfigBean;
import com.evbelor.student.bean.ConfigResponse;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.bean.VersionData;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.BrushCommentDialog;
import com.evbelor.student.dialog.MyAlertDialog;
import com.evbelor.student.dialog.MyProgressDialog;
import com.evbelor.student.dialog.ProtocalDialog;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.NavFragment;
import com.evbelor.student.fragment.brush.BrushMainFragment;
import com.evbelor.student.fragment.exam.ExamFragment;
import com.evbelor.student.fragment.brush.BrushQuestionController;
import com.evbelor.student.fragment.me.MeFragment;
import com.evbelor.student.okgo.BackendInterceptor;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.statusutil.StatusBarHeightView;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.Helper;
import com.evbelor.student.util.PathHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import okhttp3.RequestBody;

public class MainActivity extends BaseActivity implements UnityInterface {

    /**
     * Removed from the saved bundle in onSaveInstanceState so that saved fragments are not brought
     * back on recreation, since init adds the three content fragments again every time the
     * activity is created.
     */
    private static final String BUNDLE_FRAGMENTS_KEY = "android:support:fragments";
    /**
     * These instances are the ones init adds and onReceiveEvent shows or hides, so replacing any
     * of them after init would leave the added fragment and the field out of step.
     */
    NavFragment navFragment = new NavFragment();
    ExamFragment examFragment = new ExamFragment();
    BrushMainFragment brushMainFragment = new BrushMainFragment();
    MeFragment meFragment = new MeFragment();
    private Context mContext;

    /**
     * The tags name the fragments inside the fragment manager; onCreate looks up the nav fragment
     * by the literal "navTag", which has to stay equal to this value.
     */
    public String navTag = "navTag";
    public String examTag = "examTag";
    public String brushMainTag = "brushMainTag";
    public String meTag = "meTag";

    /**
     * A copy of Config.currCity taken when the activity is created; in this class it is only ever
     * written.
     */
    String mLastCity = null;
    /**
     * Created again on each showProgress call and read by updateProgress and
     * DownLoadTask.onPostExecute, so it always refers to the dialog of the latest download.
     */
    MyProgressDialog progressDialog ;
    RelativeLayout topPanel;
    RelativeLayout contentPanel;
    StatusBarHeightView status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is locked to portrait and kept out of fullscreen; onResume and
        // onConfigurationChanged repeat these window settings so the window returns to this state
        // whenever the activity comes back or the configuration changes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // A static reference to this activity, readable by other code through MyApplication.
        MyApplication.mainContext = this;
        mContext = this;
        setContentView(R.layout.activity_main);
        mLastCity = Config.currCity;
        topPanel = (RelativeLayout)findViewById(R.id.topPanel);
        contentPanel = (RelativeLayout)findViewById(R.id.contentPanel);
        status = (StatusBarHeightView) findViewById(R.id.statusHeight);
        FragmentTransaction tx = fragmentManager.beginTransaction();
        // The nav fragment is added only when none with this tag exists, so one already present
        // under the tag is kept instead of a second one being placed in the bottom panel.
        if (fragmentManager.findFragmentByTag("navTag") == null) {
            tx.replace(R.id.bottomPanel, this.navFragment, navTag);
        }
        // commitAllowingStateLoss does not throw when the state has already been saved; the
        // transaction may then be lost instead.
        tx.commitAllowingStateLoss();

        init();

        // A "scoreUrl" extra opens the web view with that URL on top of this screen; onNewIntent
        // repeats the same check for intents delivered to an existing instance.
        if(getIntent()!=null && getIntent().hasExtra("scoreUrl")){
            String scoreUrl = getIntent().getStringExtra("scoreUrl");
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("title", "我的成绩");
            intent.putExtra("url",scoreUrl);
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            if (clearFragmentsTag()) {
                outState.remove(BUNDLE_FRAGMENTS_KEY);
            }
        }
    }
    /**
     * The hook that decides whether onSaveInstanceState drops the fragment state; here it always
     * answers true.
     */
    protected boolean clearFragmentsTag() {
        return true;
    }

    private void init() {
        getConfigResponse();
        FragmentTransaction tx = fragmentManager.beginTransaction();
        // All three content fragments share contentPanel and stay added, so switching tabs keeps
        // each fragment's state instead of recreating it.
        tx.add(R.id.contentPanel, this.examFragment, examTag);
        tx.add(R.id.contentPanel, this.brushMainFragment, brushMainTag);
        tx.add(R.id.contentPanel, this.meFragment, meTag);

        tx.hide(examFragment);
        // The brush tab is visible first, the same state that event_click_nav_home_page restores
        // later.
        tx.show(brushMainFragment);
        tx.hide(meFragment);
        tx.commitAllowingStateLoss();
        // A user id of -1 marks no logged-in user: then only the version check runs. Otherwise
        // getUserInfo runs first and calls getVersion from both of its callbacks, so the version
        // check still happens exactly once.
        if(MyApplication.getMyApp().getUser_2().getUserId()!=-1) {
            this.getUserInfo();
        }else {
            getVersion();
        }
        getVipProtocal();
    }

    /**
     * Posts a JSON body to the function-config endpoint, sending Config.questionBank as both
     * questionBank and carType. On success it scans the returned list and copies the reference of
     * entries with code "2101" into ProtocalDialog.userProtocalURl and of "2102" into
     * privacyProtocalURL. Other codes are ignored, and if a code appears twice the later entry
     * wins. A failure only shows an error message.
     */
    protected void getVipProtocal() {
        JSONObject object = new JSONObject();
        object.put("module","2100");
        object.put("questionBank",Config.questionBank);
        object.put("platform","android");
        object.put("source","app");
        object.put("carType",Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, object.toJSONString());
        PostRequest<BaseResult<List<ConfigBean>>> getVipProtocal = OkGo.<BaseResult<List<ConfigBean>>>post("https://api.example/scloud/userservice/app/stu/functionconfig").upRequestBody(body);
        getVipProtocal.headers("token",MyApplication.getMyApp().getUser_2().getToken());
        getVipProtocal.execute(new JsonCallBack<BaseResult<List<ConfigBean>>>() {
            @Override
            public void onError(Response<BaseResult<List<ConfigBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response<BaseResult<List<ConfigBean>>> response) {
                // A null response, body or result list skips the scan and leaves the static URLs
                // as they were.
                if (response != null && response.body() != null && response.body().getResult() !=null) {
                    for(int i=0;i<response.body().getResult().size();i++){
                        ConfigBean bean = response.body().getResult().get(i);
                        if(bean.getCode().equals("2101")){
                            ProtocalDialog.userProtocalURl = response.body().getResult().get(i).getReference();
                        }else if(bean.getCode().equals("2102")){
                            ProtocalDialog.privacyProtocalURL = response.body().getResult().get(i).getReference();
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing when the local database has no highest-version record, because that record's
     * version name is the questionVersion parameter. Otherwise it sends the city code, the local
     * question version and the bank, and stores the result in MyApplication before checking
     * MyApplication's update version list.
     */
    public void getConfigResponse(){
        if(StudentDataBaseHelper.getInstance().getMaxVersion() == null){
            return;
        }
        String currentVersion = StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName();
        GetRequest<BaseResult<ConfigResponse>> getConfigResponse = OkGo.<BaseResult<ConfigResponse>>get("https://api.example/scloud/k14service/config");
        getConfigResponse.params("areaId",Config.cityCode);
        getConfigResponse.params("questionVersion",currentVersion);
        getConfigResponse.params("questionBank",Config.questionBank);
        getConfigResponse.params("platform","android");
        getConfigResponse.params("source","app");
        getConfigResponse.params("carType",Config.questionBank);
        getConfigResponse.headers("token",MyApplication.getMyApp().getUser_2().getToken());
        getConfigResponse.execute(new JsonCallBack<BaseResult<ConfigResponse>>() {
            @Override
            public void onError(Response<BaseResult<ConfigResponse>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<BaseResult<ConfigResponse>> response) {
                if (response != null && response.body() != null) {
                    // The result is stored even when it is null, since only the response and body
                    // are checked.
                    MyApplication.getMyApp().setConfigResponse(response.body().getResult());
                    if(MyApplication.getMyApp().getUpdateVersionList()!=null && MyApplication.getMyApp().getUpdateVersionList().size()>0){
                        String localVersion = StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName();
                        String version = (String) MyApplication.getMyApp().getUpdateVersionList().get(0);
                        // Walks the list from the start and stops at the first entry newer than
                        // the local version. For example, with list ["3","5"] and local "4", "3"
                        // fails, "5" matches and breaks. When nothing matches, version ends as the
                        // last entry, the check below fails again and no dialog appears.
                        for (int i=0;i<MyApplication.getMyApp().getUpdateVersionList().size();i++){
                            version = (String) MyApplication.getMyApp().getUpdateVersionList().get(i);
                            if(BrushQuestionController.isNewerVersion(version, localVersion)){
                                break;
                            }
                        }
                        //比本地版本大
                        if(BrushQuestionController.isNewerVersion(version, localVersion)){
                            MyAlertDialog myAlertDialog = new MyAlertDialog(MainActivity.this,R.style.dialog,"题库升级","检测到有新的题库版本，是否需要升级?");
                            myAlertDialog.setConfirmStr("升级");
                            myAlertDialog.setCancelStr("取消");
                            myAlertDialog.setOnClickListener(new MyAlertDialog.OnClickListener() {
                                @Override
                                public void onClickConfirm() {
                                    // The upgrade itself is handed to the Me fragment; cancelling
                                    // leaves the dialog to close itself and changes nothing.
                                    meFragment.checkUpdateTiku();
                                }

                                @Override
                                public void onClickCancel() {

                                }
                            });
                            myAlertDialog.show();

                        }
                    }
                }
            }
        });
    }
    /**
     * Fetches the profile with the stored token. Only a body with a non-null result and code 1
     * replaces the application's user and starts the unread-data fetch. Every other outcome,
     * including onError, still continues to getVersion.
     */
    private void getUserInfo() {
        GetRequest<BaseResult<UserBean>> getUserInfo = OkGo.<BaseResult<UserBean>>get("https://api.example/scloud/userservice/app/stu/user/info").params("platform","android").params("source","app");
        getUserInfo.params("carType",Config.questionBank).params("questionBank",Config.questionBank);
        getUserInfo.headers("token",MyApplication.getMyApp().getUser_2().getToken());
        getUserInfo.execute(new JsonCallBack<BaseResult<UserBean>>() {
            @Override
            public void onError(Response<BaseResult<UserBean>> response) {
                super.onError(response);
                getVersion();
            }

            @Override
            public void onSuccess(Response<BaseResult<UserBean>> response) {
                if (response.body() != null && response.body().getResult() != null && response.body().getCode() == 1) {
                    UserBean bean = response.body().getResult();
                    MyApplication.getMyApp().setUser(bean);
                    MyApplication.getMyApp().getDataUnRead();
                }
                getVersion();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent below, and later callers, see the new extras
        // instead of the ones the activity was first started with.
        setIntent(intent);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(getIntent()!=null && getIntent().hasExtra("scoreUrl")){
            String scoreUrl = getIntent().getStringExtra("scoreUrl");
            Intent scoreIntent = new Intent(this,WebviewActivity.class);
            scoreIntent.putExtra("title", "我的成绩");
            scoreIntent.putExtra("url",scoreUrl);
            startActivity(scoreIntent);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Tab events hide and show the three content fragments in a single transaction, so exactly one
     * of them is visible afterwards. The Me and exam tabs also post a follow-up event so the
     * fragment that just became visible can react to it, which the home tab does not do.
     */
    @Override
    public void onReceiveEvent(EventMessage<?> event) {
        super.onReceiveEvent(event);
        switch (event.getCode()) {
            case EventCode.event_click_nav_me:
                FragmentTransaction tx = fragmentManager.beginTransaction();
                tx.hide(examFragment);
                tx.hide(brushMainFragment);
                tx.show(meFragment);
                tx.commitAllowingStateLoss();

                EventBusUtils.post(EventCode.event_send_click_me);
                break;
            case EventCode.event_click_nav_exam:
                FragmentTransaction tx2 = fragmentManager.beginTransaction();
                tx2.show(examFragment);
                tx2.hide(brushMainFragment);
                tx2.hide(meFragment);
                tx2.commitAllowingStateLoss();

                EventBusUtils.post(EventCode.event_send_click_exam);
                break;
            case EventCode.event_click_nav_home_page:
                FragmentTransaction tx3 = fragmentManager.beginTransaction();
                tx3.hide(examFragment);
                tx3.show(brushMainFragment);
                tx3.hide(meFragment);
                tx3.commitAllowingStateLoss();
                break;
            case EventCode.event_refresh_city_data:
                examFragment.onSelectCity();
                break;
            case EventCode.event_get_height_diff:
                // The cast requires contentPanel's parent to lay it out with LinearLayout
                // parameters. The height grows and the bottom margin shrinks by the same arg1, so
                // the panel keeps its bottom edge: with arg1 20, a height of 100 becomes 120 and a
                // margin of 50 becomes 30.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentPanel.getLayoutParams();
                layoutParams.height += event.getArg1();
                layoutParams.bottomMargin -= event.getArg1();
                contentPanel.setLayoutParams(layoutParams);
                break;
            case EventCode.on_click_brush_comment:
                // For this event, arg1 carries the subject and the data must be a
                // BrushVodDataBean, or the cast throws.
                BrushVodDataBean brushVodDataBean = (BrushVodDataBean) event.getData();
                showBrushCommentDialog(event.getArg1(),brushVodDataBean);
                break;
            case EventCode.brush_end_go_exam:
                if(navFragment!=null){
                    navFragment.onClickExam();
                }
                break;
        }
    }

    private void showBrushCommentDialog(int subject, BrushVodDataBean brushVodDataBean) {
        BrushCommentDialog brushCommentDialog = new BrushCommentDialog(this,R.style.transparentFrameWindowStyle);
        brushCommentDialog.setSubjectAndBean(subject,brushVodDataBean);
        brushCommentDialog.show();
    }

    /**
     * Posts the installed version code and app identity; the token header is only sent for a
     * logged-in user. On success the update dialog appears only when the server's version is
     * strictly greater: a server value of 12 against a local 10 prompts, while an equal value does
     * nothing. A null result shows the server's message instead.
     */
    private void getVersion() {
        JSONObject object = new JSONObject();
        object.put("clientType", "android");
        object.put("version", Helper.getVerCode(this));
        object.put("appName", "student");
        object.put("platform","android");
        object.put("source","app");
        object.put("carType",Config.questionBank);
        object.put("questionBank",Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, object.toJSONString());
        PostRequest<BaseResult<VersionData>> baseResultPostRequest = OkGo.<BaseResult<VersionData>>post("https://api.example/scloud/userservice/app/getLatestVersion");
        baseResultPostRequest.upRequestBody(body);
        if(MyApplication.getMyApp().getUser_2().getUserId()!=-1){
            baseResultPostRequest.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        baseResultPostRequest.execute(new JsonCallBack<BaseResult<VersionData>>() {
            @Override
            public void onError(Response<BaseResult<VersionData>> response) {
                super.onError(response);
                ErrorHandler.showError("获取版本失败:" + response.message());
            }

            @Override
            public void onSuccess(Response<BaseResult<VersionData>> response) {
                VersionData versionData = response.body().getResult();
                if (versionData != null) {
                    if (versionData.version > Helper.getVerCode(MainActivity.this)) {
                        dialog(versionData);
                    }
                } else {
                    ErrorHandler.showError("" + response.body().getMessage());
                }
            }
        });
    }

    /**
     * Checks only the write permission, but when it is missing it asks for both read and write
     * with request code 1; this class handles no answer to that request, and any exception is only
     * printed.
     */
    public void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static final String PACKAGE_TENCENT_MARKET = "com.tencent.android.qqdownloader";

    /**
     * The dialog cannot be dismissed by back or outside taps. With forceUpgrade 1 the cancel
     * button is hidden and the cancel path finishes the activity, so the user can only update or
     * leave; otherwise cancel just closes the dialog. Confirm asks for storage permission on API
     * 24 and above and then starts the download at once, without waiting for the permission
     * answer.
     */
    public void dialog(final  VersionData versionData) {
        final MyAlertDialog updateDialog = new MyAlertDialog(mContext, R.style.dialog, versionData.versionName, versionData.desc);
        updateDialog.setCancelable(false);
        updateDialog.setConfirmStr("更新");
        updateDialog.setCancelStr("暂不更新");
        if (versionData.forceUpgrade==1) {
            updateDialog.setShowCancel(false);
        } else {
            updateDialog.setShowCancel(true);
        }
        updateDialog.setOnClickListener(new MyAlertDialog.OnClickListener() {
            @Override
            public void onClickCancel() {
                if(versionData.forceUpgrade==1){
                    finish();
                }else{
                    updateDialog.dismiss();
                }
            }

            @Override
            public void onClickConfirm() {
                if(Build.VERSION.SDK_INT>=24){
                    verifyStoragePermissions(MainActivity.this);//授权
                }
                showProgress(versionData.url);
            }
        });
        updateDialog.show();
    }

    /**
     * Shows a dialog that cannot be cancelled and starts the background download; the dialog stays
     * up until DownLoadTask.onPostExecute dismisses it.
     */
    public void showProgress(String url) {
        progressDialog = new MyProgressDialog(mContext, R.style.dialog);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        new DownLoadTask().execute(url);
    }

    /**
     * Called on the UI thread through runOnUiThread from download, since the dialog may only be
     * changed there.
     */
    private void updateProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setMessage("正在下载" + progress + "%");
        }
    }

    /**
     * Runs download off the main thread. Because download catches its own exceptions,
     * onPostExecute runs on the UI thread and closes the progress dialog after both success and
     * failure.
     */
    private class DownLoadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            download(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
        }
    }

    public void download(String url) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // The URL goes through BackendInterceptor.rewrite before the connection opens, while
            // the file name below is still taken from the URL as received.
            URL url2 = new URL(BackendInterceptor.rewrite(url));
            HttpURLConnection connection = (HttpURLConnection) url2.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            // Asking for an uncompressed body keeps the bytes read equal to the content length,
            // which the progress percentage is based on.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(Build.VERSION.SDK_INT>=24){
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            //apk文件总长度
            long len = connection.getContentLength();
            long total_len = 0;
            is = connection.getInputStream();
            // The file name is everything after the last "=" in the URL: ".../get?file=app.apk"
            // gives "app.apk". With no "=" lastIndexOf returns -1, so the whole URL becomes the
            // name.
            String apkName = url.substring(url.lastIndexOf("=") + 1, url.length());
            File file = new File(PathHelper.getCacheDir(), apkName);
            // The canonical cache path gets a trailing separator so a sibling such as "cache2"
            // does not pass the prefix test. A name like "../x.apk" resolves outside the cache
            // directory and throws, which the catch turns into the download-failed message.
            String basePath = new File(PathHelper.getCacheDir(), ".").getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid file name: " + apkName);
            }
            fos = new FileOutputStream(file);
            byte[] bs = new byte[10 * 1024];
            int num = 0;

            //每次读取后当前进度
            int progress = 0;
            while ((num = is.read(bs)) != -1) {
                //累加下载长度
                total_len += num;
                fos.write(bs, 0, num);
                //计算并显示进度
                final int mprogress = len > 0 ? (int) (total_len * 100 / len) : 0;
                if (mprogress != progress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(mprogress);
                        }
                    });
                }
                progress = mprogress;

            }
            // chmod 644 makes the file readable by other apps, which the plain file URI used below
            // API 24 depends on; the process is started without waiting for it to end.
            String cmd[] = { "chmod", "644", file.toString() };
            ProcessBuilder builder = new ProcessBuilder(cmd);
            Process process = builder.start();

            Uri uri = null;
            if(Build.VERSION.SDK_INT>=24){
                // setFlags replaces the flags added earlier, so on API 24 and above only the read
                // grant remains on the intent.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = getUriForFile(mContext, file);
            }else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The installer is started from the background thread; a failure here also lands in
            // the catch below.
            startActivity(intent);
        } catch (Exception e) {
            // Every failure, from connecting to the path check to launching the installer, ends in
            // one message shown on the UI thread.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ErrorHandler.showError("下载失败，请稍后重试");
                }
            });
        } finally {
            // The streams are closed separately so that a failure while closing one still lets the
            // other close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * @param context 上下文
     * @param file    file
     * @return uri
     */
    public static Uri getUriForFile(Context context, File file) {
        // Null arguments throw at once. On API 24 and above the authority is the package name plus
        // ".fileprovider", which must match a provider declared in the manifest; below that a
        // plain file URI is returned.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, the activity neither finishes nor passes
        // the press on.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (MyApplication.mUnityPlayer != null)
            MyApplication.mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Only the critical running level is forwarded; milder trim levels are left to the
        // superclass.
        if (MyApplication.mUnityPlayer != null && level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
            MyApplication.mUnityPlayer.lowMemory();
    }

    @Override protected void onDestroy ()
    {
        super.onDestroy();

        // The player is shared through MyApplication, so destroying it here affects everything in
        // the process that uses it.
        if (MyApplication.mUnityPlayer != null) {
            MyApplication.mUnityPlayer.destroy();
        }
    }


    @Override
    public void ShowError(String s) {
        // Errors reported through the player's interface are shown the same way as this activity's
        // own errors.
        ErrorHandler.showError(s);
    }

    @Override
    public void OnUnityLoaded() {
        // Unlike the memory callbacks, this has no null check and relies on
        // MyApplication.mUnityPlayer existing when the load callback arrives.
        MyApplication.mUnityPlayer.setLoadCompleted(true);
    }
}
