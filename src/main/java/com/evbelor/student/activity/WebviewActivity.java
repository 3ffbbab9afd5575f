package com.evbelor.student.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evbelor.student.R;
import com.evbelor.student.activity.exam.IconSkillActivity;
import com.evbelor.student.activity.exam.K1DatiActivity;
import com.evbelor.student.activity.exam.K1VipActivity;
import com.evbelor.student.activity.exam.SimExamPreActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.activity.me.User3DTrackActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.FreeSkillBean;
import com.evbelor.student.bean.TaoCanBean;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.InputDeviceDialog;
import com.evbelor.student.dialog.KaochangVideoPayDialog;
import com.evbelor.student.dialog.MyAlertDialog;
import com.evbelor.student.dialog.PayDialog;
import com.evbelor.student.dialog.SelectDialog;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.um.pub.util.MD5Util;
import com.evbelor.student.statusutil.StatusBarHeightView;
import com.evbelor.student.util.BitmapUtils;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.PathHelper;
import com.evbelor.student.util.XPermissionUtil;
import com.evbelor.student.util.jsbridge.BridgeWebViewClient;
import com.evbelor.student.util.jsbridge.DefaultHandler;
import com.evbelor.student.util.pay.PayListenerUtils;
import com.evbelor.student.util.pay.PayResultListener;
import com.evbelor.student.view.X5WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;

import okhttp3.RequestBody;

/**
 * Receives pay-dialog outcomes through PayResultListener and selections reported by X5WebView
 * through OnSelectItemListener; the selections drive the save-picture dialog.
 */
public class WebviewActivity extends BaseActivity implements PayResultListener, X5WebView.OnSelectItemListener {

    /**
     * Set to this in onCreate; later used to create the mini-program API object, load camera
     * bitmaps and unregister the pay listener in onDestroy.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that url is already filled when isH5Video decides on
        // FLAG_SECURE below. When the Intent carries isBind == 1, this call also opens the
        // bind-school confirmation dialog at this early point.
        getURLAndParams();

        // FLAG_SECURE blocks screenshots and screen recording of the window; it is added before
        // the content view exists so that the first frame is covered too.
        if (isH5Video()) {
            //禁止截屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_webview);
        // Must exist before any camera or picker request, and before onRequestPermissionsResult
        // forwards results to it.
        xPermissionUtil = new XPermissionUtil(this);
        // The cookie is written before initWebView calls loadUrl, so the first request for a
        // course-video page already carries the collected-video list.
        setVideoCookie(url);
        // initView must run first because initWebView uses the webView field that initView looks
        // up.
        initView();
        initWebView();
    }

    public class JsInteration {
        @JavascriptInterface
        public void readOneMessage(String mid) {
            // Only the message id string is passed on; the application object does the read
            // marking.
            MyApplication.getMyApp().readOneMessage(mid);
        }

        @JavascriptInterface
        public void on3DScoreTrack(
                int subject,
                String id,
                String userCode,
                String free,
                String tracked,
                String ver
        ) {
            // The six page arguments are passed on unchanged as extras. The page's id travels
            // under the key "scoreId", subject stays an int extra, and the remaining arguments are
            // strings.
            Intent it = new Intent(WebviewActivity.this, User3DTrackActivity.class);
            it.putExtra("subject", subject);
            it.putExtra("scoreId", id);
            it.putExtra("userCode", userCode);
            it.putExtra("free", free);
            it.putExtra("tracked", tracked);
            it.putExtra("ver", ver);
            startActivity(it);
        }
    }

    /**
     * Each field keeps its declared default when its extra is missing: title "", subject 1, url
     * "", videoId null, noShowCollect false, isShowSavePic false, showTitle true. Field
     * initializers have already run when onCreate calls this method.
     */
    private void getURLAndParams() {
        if(getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        if(getIntent().hasExtra("subject")) {
            subject = getIntent().getIntExtra("subject", 1);
        }
        if(getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }
        if(getIntent().hasExtra("isBind")) {
            // Only the value 1 opens the confirmation. Any other value, or a missing extra, skips
            // it.
            if(getIntent().getIntExtra("isBind", 0) == 1) {
                showBindSchoolWindow();
            }
        }

        if(getIntent().hasExtra("videoid")) {
            videoId = getIntent().getStringExtra("videoid");
        }
        if(getIntent().hasExtra("noShowCollect")) {
            noShowCollect = getIntent().getBooleanExtra("noShowCollect", false);
        }
        if(getIntent().hasExtra("isShowSavePic")) {
            isShowSavePic = getIntent().getBooleanExtra("isShowSavePic", false);
        }

        if(getIntent().hasExtra("showTitle")) {
            showTitle = getIntent().getBooleanExtra("showTitle", true);
        }
    }

    /**
     * Returns true for any URL that starts with the video route prefix, so both "#/video..." and
     * "#/videoless?uuid=..." pages get the secure flag. An empty url returns false before
     * startsWith is reached.
     */
    private boolean isH5Video() {
        return !TextUtils.isEmpty(url) && url.startsWith("https://server.example/scloudweb/#/video");
    }

    /**
     * 给课程视频 设置 cookie
     * @param url
     */
    public void setVideoCookie(String url) {
        if(url != null && url.startsWith("https://server.example/scloudweb/#/videoless?uuid=")) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            List videoIds = StudentDataBaseHelper.getInstance().getAddVideoCollectUpload(MyApplication.getMyApp().getUser_2().getUserId());
            try {
                URL u = new URL(url);
                cookieManager.setCookie(url, "expertFavList=" + JSONObject.toJSONString(videoIds) + ";" + "domain="+ u.getHost() + ";" + "path=/");
                // On API 21+ flush() writes the cookie store to disk at once; older versions rely
                // on CookieSyncManager.sync().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.flush();
                } else {
                    CookieSyncManager.getInstance().sync();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    private void startCamera() {
        xPermissionUtil.camera(new XPermissionUtil.OnNext() {
            @Override
            public void onNext() {
                String fileDirPath = Environment.getExternalStorageDirectory().getPath()+"/"+ Environment.DIRECTORY_DCIM +"/Camera/";
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file=new File(fileDirPath + System.currentTimeMillis() + ".jpg");
                // When a file with the same millisecond name already exists, EXTRA_OUTPUT is not
                // set, the camera returns only a thumbnail in the "data" extra, and
                // mCameraPhotoPath keeps its previous value.
                if(!file.exists()){
                    // The "file:" prefix turns the path into a URI string that onActivityResult
                    // can parse when the camera returns no Intent data.
                    mCameraPhotoPath = "file:"+ file.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mUri = FileProvider.getUriForFile(WebviewActivity.this, "com.evbelor.student.fileprovider", file);
                    }else{
                        mUri = Uri.fromFile(file);
                    }
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                }

                // startActivityForResult throws when no app can handle ACTION_IMAGE_CAPTURE; that
                // case shows a "camera not supported" message instead of crashing.
                try {
                    startActivityForResult(cameraIntent, 1004);
                }catch (Exception ex){
                    ex.printStackTrace();
                    ErrorHandler.showError("不支持相机拍照");
                }
            }

            @Override
            public void onFail() {
                ErrorHandler.showError("请允许打开相机及存储权限");
            }
        });
    }

    /**
     * Display state taken from the Intent; shouldOverrideUrlLoading later replaces title and
     * videoId as the page navigates.
     */
    String title = "";
    int subject = 1;
    boolean showTitle = true;
    String url = "";
    String videoId = null;
    boolean noShowCollect = false;
    boolean isShowSavePic = false;
    /**
     * Created together with the activity, so setTitle and setIsCollected can call it even when
     * showTitle is false and it is never added to the layout.
     */
    CommTitleFragment titleFragment = new CommTitleFragment();

    /**
     * Title text and collect icon are set on the fragment before its transaction is committed.
     * commit() is asynchronous, so the fragment replaces the contents of R.id.statusHeight later.
     * That same container is the StatusBarHeightView that onConfigurationChanged resizes.
     */
    public void initView() {
        setTitle();
        setIsCollected();

        if(showTitle) {
            // Registers this activity so that taps reach onClickTitleSetting and onClickTitleBack
            // below.
            titleFragment.setOnTitleClickListener(this);

            titleFragment.setTitleBgColor(Color.parseColor("#ffffff"));
            titleFragment.setTitleBackIcon(getResources().getDrawable(R.drawable.back_icon_bg));
            titleFragment.setTitleTextColor(Color.parseColor("#000000"));

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.statusHeight, titleFragment);
            transaction.commit();
        }

        status = (StatusBarHeightView) findViewById(R.id.statusHeight);
        // webView must be assigned here before initWebView runs, and before the selection listener
        // that feeds onSelected is attached.
        webView = (X5WebView) findViewById(R.id.x5_webview);
        webView.setOnSelectItemListener(this);
        myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        mFrameLayout = (FrameLayout) findViewById(R.id.mFrameLayout);
    }

    /**
     * Every time the screen opens, caching is turned off and cache, history, form data and the web
     * view database files are wiped, so pages load from the network. DOM storage and databases are
     * then re-enabled for the page's own scripts. Both JavaScript objects are registered before
     * loadUrl so the first page can call them.
     */
    public void initWebView() {
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);

        webView.clearHistory();
        webView.clearFormData();

        try {
            // deleteDatabase returns false when the file does not exist. Each deletion has its own
            // try block, so a failure on the first file does not skip the second.
            deleteDatabase("webviewCache.db");
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            deleteDatabase("webview.db");
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // A fixed text zoom of 100 keeps page layout from scaling with the system font size
        // setting.
        webView.getSettings().setTextZoom(100);
        /**
         * 注册JS对象
         */
        webView.addJavascriptInterface(new JsInteration(), "android");

        // The second object is exposed as "Android_JS"; its methods are listed in JsInteraction at
        // the end of this class.
        webView.addJavascriptInterface(new JsInteraction(), "Android_JS");

        com.tencent.smtt.sdk.WebSettings webSettings =  webView.getSettings();
        // Mixed-content compatibility mode lets an HTTPS page load some HTTP subresources, as the
        // platform allows in that mode; the setting is only applied on API 21+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 混合内容兼容模式
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setDefaultHandler(new DefaultHandler());
        webView.loadUrl(url);
        webView.setWebChromeClient(new MyWebChromeClient());
        // The subclass adds URL interception on top of the bridge client, and calls super so that
        // bridge handling still takes place.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                Log.d("result", "url:" + url);
                if (url.contains("videoid") || url.contains("uuid") || url.contains("title")) {
                    try {
                        // Only the part from "?" onward is decoded and parsed. For example,
                        // "...#/v?videoid=12&title=A%20B" gives "?videoid=12&title=A B", and
                        // Uri.parse treats this as a relative URI whose query can be read. When
                        // the keyword appears but the URL has no "?", indexOf returns -1,
                        // substring throws, and the catch below ignores the URL.
                        String encodeUrl = url.substring(url.indexOf("?"));
                        String decodeUrl = URLDecoder.decode(encodeUrl, "utf-8");
                        Uri uri = Uri.parse(decodeUrl);
                        if(decodeUrl.contains("videoid")) {
                            videoId = uri.getQueryParameter("videoid");
                            setIsCollected();
                        }
                        // Both keys write videoId, so when both are present the later uuid value
                        // wins. Each match also refreshes the collect icon.
                        if(decodeUrl.contains("uuid")) {
                            videoId = uri.getQueryParameter("uuid");
                            setIsCollected();
                        }
                        if(decodeUrl.contains("title")) {
                            title = uri.getQueryParameter("title");
                            setTitle();
                        }
                    }catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (url.startsWith("native://type=")) {
                    String type = url.replace("native://type=", "");
                    String[] ps = type.split("[?]");
                    type = ps[0];
                    Uri uri = Uri.parse(url);
                    switch (type) {
                        case "toTest": // 免费技巧试题
                            getFreeSkillQuestions();
                            break;
                        case "buyVip": // 去购买VIP
                            // A user id of -1 means no one is logged in. The login screen is then
                            // started with code 1000, and onActivityResult appends the token and
                            // reloads the page.
                            if(MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                                // VIP users of this screen's subject open the native VIP screen.
                                // Everyone else gets a new instance of this activity on the pay
                                // page, with the token URL-encoded into its query.
                                if(MyApplication.getMyApp().getUser_2().isSubjectVip(subject)) {
                                    Intent intent = new Intent(WebviewActivity.this, K1VipActivity.class);
                                    intent.putExtra("subject", subject);
                                    startActivity(intent);
                                } else {
                                    Intent it = new Intent(WebviewActivity.this, WebviewActivity.class);
                                    it.putExtra("title", "科一科四VIP");
                                    try {
                                        it.putExtra("url", "https://server.example/scloudweb/#/pay?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(it);
                                }
                            } else {
                                ErrorHandler.showError("请先登录");
                                Intent it = new Intent(WebviewActivity.this, WelcomeLoginActivity.class);
                                startActivityForResult(it, 1000);
                            }
                            break;
                        case "buyVipExpert": // 购买专家VIP
                            if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                                // Unlike buyVip, an existing VIP here only gets a message and no
                                // screen opens.
                                if (!MyApplication.getMyApp().getUser_2().isSubjectVip(subject)) {
                                    Intent it = new Intent(WebviewActivity.this, WebviewActivity.class);
                                    it.putExtra("title", "科一科四VIP");
                                    try {
                                        it.putExtra("url", "https://server.example/scloudweb/#/pay?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(it);
                                } else {
                                    ErrorHandler.showError("已是VIP,无需再次购买");
                                }
                            } else {
                                ErrorHandler.showError("请先登录");
                                Intent it = new Intent(WebviewActivity.this, WelcomeLoginActivity.class);
                                startActivityForResult(it, 1000);
                            }
                            break;
                        case "goGroup": { // 去考点
                            // A missing group parameter gives null; sqlLiteral then turns it into
                            // the unquoted keyword null.
                            String groupId = uri.getQueryParameter("group");

                            Intent it = new Intent(WebviewActivity.this, K1DatiActivity.class);
                            it.putExtra("subject", subject);
                            // The three "?" marks are replaced in order: question bank, subject,
                            // then the group as a quoted literal. Matcher.quoteReplacement keeps
                            // any "$" or "\" in the literal from being read by replaceFirst as
                            // group references. For example, bank 1, subject 4 and group A'1 give
                            // "questionBank = 1 and subject = 4 and group_id = 'A''1'".
                            it.putExtra("sql",
                                    "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where id in(select distinct(question_id) from `um_k1_group_question` where questionBank = ? and subject = ? and group_id = ? ) order by id".replaceFirst("\\?", String.valueOf(Config.questionBank)).replaceFirst("\\?", String.valueOf(subject)).replaceFirst("\\?", Matcher.quoteReplacement(sqlLiteral(groupId)))
                            );
                            startActivity(it);
                            break;
                        }
                        case "toPayInfo":
                            // No login check happens here. A VIP opens the native VIP screen and
                            // this screen closes; a non-VIP opens the VIP course page with isvip=0
                            // on top of this screen.
                            if(MyApplication.getMyApp().getUser_2().isSubjectVip(subject)) {
                                Intent intent = new Intent(WebviewActivity.this, K1VipActivity.class);
                                intent.putExtra("subject", subject);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent i = new Intent(WebviewActivity.this, WebviewActivity.class);
                                i.putExtra("title", "VIP课程");
                                i.putExtra("url", "https://server.example/scloudweb/#/viptest?type=app&isvip=0");
                                i.putExtra("subject", subject);
                                startActivity(i);
                            }
                            break;
                        case "nativePay":
                            if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                                // This local videoId shadows the field of the same name, so the
                                // field that drives the collect icon is not changed by a payment
                                // link.
                                String videoId = uri.getQueryParameter("videoId");
                                String payAmount = uri.getQueryParameter("payAmount");
                                // The packageBinding value is later passed to
                                // showInputDeviceDialog as its deviceFlag; only "1" asks for a
                                // device number.
                                String packageBinding = null;
                                try {
                                    packageBinding = uri.getQueryParameter("packageBinding");
                                }catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                String img = uri.getQueryParameter("img");
                                if (img != null) {
                                    try {
                                        // getQueryParameter has already decoded the value once, so
                                        // this is a second decoding. For example, an img value
                                        // sent as "a%2520b" arrives as "a%20b" and ends as "a b".
                                        img = URLDecoder.decode(img, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                        img = null;
                                    }
                                }

                                String pubKaochang = null;
                                try {
                                    pubKaochang = uri.getQueryParameter("pubKaochang");
                                }catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                showInputDeviceDialog(videoId, payAmount, packageBinding, img, pubKaochang);
                            } else {
                                ErrorHandler.showError("请先登录");
                                Intent it = new Intent(WebviewActivity.this, WelcomeLoginActivity.class);
                                startActivityForResult(it, 1000);
                            }
                            break;
                        case "goNewIcon":
                            Intent iconIntent = new Intent(WebviewActivity.this, IconSkillActivity.class);
                            iconIntent.putExtra("subject", subject);
                            startActivity(iconIntent);
                            break;
                        case "back":
                            finish();
                            break;
                        case "openSmallProgram": //打开小程序
                            String userName = uri.getQueryParameter("userName");
                            String path = uri.getQueryParameter("path");

                            // Builds a mini-program launch request through the open SDK's API
                            // object, using the userName and path taken from the link's query.
                            IWXAPI wxapi =  WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER");
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = userName; // 填小程序原始id
                            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                            req.miniprogramType = 0;// 正式版
                            wxapi.sendReq(req);
                            break;
                        // Fills a package bean from the query. Numeric fields are parsed only when
                        // present. The local variable subject shadows the int field, and the bean
                        // receives the query's string value.
                        case "actPay": {
                            String id = uri.getQueryParameter("id"); //ID
                            String price = uri.getQueryParameter("amount"); // 原价
                            String payAmount = uri.getQueryParameter("payAmount"); //实付款
                            String pkgImageLink = uri.getQueryParameter("pkgImageLink"); // 套餐图

                            String k14Count = uri.getQueryParameter("k14"); //k14数
                            String k14Price = uri.getQueryParameter("k14Price"); //单价
                            String k2Count = uri.getQueryParameter("k2"); //k2数
                            String k2Mins = uri.getQueryParameter("k2Mins"); //k2分钟
                            String k2Price = uri.getQueryParameter("k2Price"); //k2单价
                            String k3Count = uri.getQueryParameter("k3"); //k3数
                            String k3Mins = uri.getQueryParameter("k3Mins"); //k3分钟
                            String k3Price = uri.getQueryParameter("k3Price"); //k3单价
                            String videoIds = uri.getQueryParameter("videoIds"); // 视频ID

                            String limitTimes = uri.getQueryParameter("limitTimes"); // 限购次数
                            String smallImageLink = uri.getQueryParameter("smallImageLink"); // 套餐小图
                            String description = uri.getQueryParameter("description"); // 套餐描述
                            String packageId = uri.getQueryParameter("packageId");
                            String platform = uri.getQueryParameter("platform");
                            String status = uri.getQueryParameter("status");
                            String validDate = uri.getQueryParameter("validDate");
                            String subject = uri.getQueryParameter("subject");

                            String additionParams = uri.getQueryParameter("additionParams");
                            TaoCanBean taoCan = new TaoCanBean();
                            // A single NumberFormatException stops every setter after it, but the
                            // dialog below still opens with a partly filled bean. For example,
                            // payAmount="abc" throws at setPayAmount, so pkgImageLink and every
                            // later field stay unset.
                            try {
                                taoCan.setId(id);
                                if(price != null) {
                                    taoCan.setAmount(Double.parseDouble(price));
                                }
                                if(payAmount != null) {
                                    taoCan.setPayAmount(Double.parseDouble(payAmount));
                                }
                                taoCan.setPkgImageLink(pkgImageLink);
                                if(k14Count != null) {
                                    taoCan.setK14(Integer.parseInt(k14Count));
                                }
                                if(k14Price != null) {
                                    taoCan.setK14Price(Double.parseDouble(k14Price));
                                }
                                if(k2Count != null) {
                                    taoCan.setK2(Integer.parseInt(k2Count));
                                }
                                if(k2Mins != null) {
                                    taoCan.setK2Mins(Integer.parseInt(k2Mins));
                                }
                                if(k2Price != null) {
                                    taoCan.setK2Price(Double.parseDouble(k2Price));
                                }
                                if(k3Count != null) {
                                    taoCan.setK3(Integer.parseInt(k3Count));
                                }
                                if(k3Mins != null) {
                                    taoCan.setK3Mins(Integer.parseInt(k3Mins));
                                }
                                if(k3Price != null) {
                                    taoCan.setK3Price(Double.parseDouble(k3Price));
                                }
                                taoCan.setVideoIds(videoIds);
                                taoCan.setDescription(description);

                                if(status != null) {
                                    taoCan.setStatus(Integer.parseInt(status));
                                }
                                if(limitTimes != null) {
                                    taoCan.setLimitTimes(Integer.parseInt(limitTimes));
                                }

                                taoCan.setSmallImageLink(smallImageLink);
                                taoCan.setPackageId(packageId);
                                if(platform != null) {
                                    taoCan.setPlatform(Integer.parseInt(platform));
                                }
                                if(validDate != null) {
                                    taoCan.setValidDate(Integer.parseInt(validDate));
                                }
                                taoCan.setSubject(subject);
                                if(additionParams != null) {
                                    try {
                                        // As with img in nativePay, this value is decoded a second
                                        // time after getQueryParameter's own decoding.
                                        taoCan.setAdditionParams(URLDecoder.decode(additionParams, "utf-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                            // The "pkg" type makes showBuyVipDialog set isBuyVIPTaocan, which
                            // sends onPaySuccess down the delayed user-refresh path.
                            showBuyVipDialog(taoCan, null, "10", "pkg");
                            break;
                        }
                        case "analogexam":
                            goSimExam();
                            break;
                        case "toDrill"://刷考点
                            // The params value is read here, but tiDrill only closes the screen.
                            String params = uri.getQueryParameter("params");
                            tiDrill(params);
                            break;
                        case "toAItest"://AI考试点
                            String aiParams = uri.getQueryParameter("params");
                            // A value containing "_" is split, and its first part is used without
                            // any login or VIP check. For example, "1_abc" calls
                            // toAITestNoCheck("1"). Values without "_" go through toAITest, which
                            // checks login and VIP first.
                            if (aiParams.contains("_")) {
                                String questionBank1=aiParams.split("_")[0];
                                toAITestNoCheck(questionBank1);
                            } else {
                                toAITest(aiParams);
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
    }
    /**
     * Returns SQL literal text for a string. null becomes the unquoted keyword null. Any other
     * value is wrapped in single quotes, with each quote inside it doubled; for example, O'Brien
     * becomes 'O''Brien'.
     */
    private static String sqlLiteral(String value) {
        if (value == null) {
            return "null";
        }
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Opens the simulated exam entry for this screen's int subject.
     */
    private void goSimExam() {
        Intent intent = new Intent(this, SimExamPreActivity.class);
        intent.putExtra("subject", subject);
        startActivity(intent);
    }

    /**
     * Subject string from the last AI-test link. The 1001 and 1002 branches of onActivityResult
     * parse it with Integer.parseInt, so it must be set before those results arrive.
     */
    private String mSubject = "";//几科
    //模拟考试点
    private void toAITestNoCheck(String params) {
        // finish() only schedules teardown, so the event posts below still run. "1" selects the
        // subject-one event; any other value selects the subject-four event.
        mSubject = params;
        finish();
        if (mSubject.equals("1")) {
            EventBusUtils.post(EventCode.event_click_k1_brush);//发送通知给K1首页,切换到ai模拟考
            EventBusUtils.post(EventCode.event_brush_go_brush);//发送通知 关闭源activity
        } else {
            EventBusUtils.post(EventCode.event_click_k4_brush);//发送通知给K4首页,切换到ai模拟考
            EventBusUtils.post(EventCode.event_brush_go_brush);//关闭源activity
        }
    }
    /**
     * Handles the checked AI-test path. A logged-out user goes to login with code 1002; a
     * logged-in user without VIP for the parsed subject goes to the pay page with code 1001. Both
     * result handlers check VIP again before posting the switch events.
     */
    private void toAITest(String params) {
        mSubject = params;
        if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
            if (MyApplication.getMyApp().getUser_2().isSubjectVip(Integer.parseInt(params))) {
                finish();
                if (mSubject.equals("1")) {
                    EventBusUtils.post(EventCode.event_click_k1_brush);//发送通知给K1首页,切换到ai模拟考
                    EventBusUtils.post(EventCode.event_brush_go_brush);//发送通知 关闭源activity
                } else {
                    EventBusUtils.post(EventCode.event_click_k4_brush);//发送通知给K4首页,切换到ai模拟考
                    EventBusUtils.post(EventCode.event_brush_go_brush);//关闭源activity
                }
            } else {
                Intent it = new Intent(this, WebviewActivity.class);
                it.putExtra("title", "科一科四VIP");
                try {
                    it.putExtra("url", "https://server.example/scloudweb/#/pay?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                startActivityForResult(it, 1001);
            }
        } else {
            ErrorHandler.showError("请先登录");
            Intent it = new Intent(WebviewActivity.this, WelcomeLoginActivity.class);
            startActivityForResult(it, 1002);
        }
    }

    /**
     * Closes this screen and returns to the screen below it on the back stack.
     */
    private void tiDrill(String params) {
        finish();
    }

    /**
     * 免费技巧的试题
     */
    private void getFreeSkillQuestions() {
        // The request is signed with a fresh random UUID in _r, and sign is the upper-case MD5 hex
        // of _r followed by a fixed suffix. A new UUID is made for each call.
        final String _r = UUID.randomUUID().toString();
        GetRequest<BaseResult<FreeSkillBean>> getRequest = OkGo.get("https://server.example/scloud" + "/k14service/question/freeSkill");
        getRequest.params("_r", _r, new boolean[0])
                .params("sign", MD5Util.MD5Encode(_r + "_SIGN_SALT_PLACEHOLDER").toUpperCase(), new boolean[0])
                .params("questionBank", Config.questionBank, new boolean[0])
                .params("platform", "android", new boolean[0])
                .params("source", "app", new boolean[0])
                .params("carType", Config.questionBank, new boolean[0])
                .headers("Accept", "application/json")
                .execute(new JsonCallBack<BaseResult<FreeSkillBean>>() {
                    @Override
                    public void onError(Response<BaseResult<FreeSkillBean>> response) {
                        super.onError(response);
                        ErrorHandler.showError("获取免费技巧失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<FreeSkillBean>> response) {
                        if(response != null && response.body() != null && response.body().getResult() != null) {
                            FreeSkillBean bean = response.body().getResult();
                            // When the result is present but the id list is empty, nothing opens
                            // and no message appears. The "none available" message shows only when
                            // the body or result is missing.
                            if(bean != null && bean.getQuestionIds() != null && bean.getQuestionIds().size() > 0) {
                                StringBuilder sb = new StringBuilder();
                                // A comma is written after every id except the last. For example,
                                // ids 12, 15 and 30 give "12,15,30", and the SQL below becomes "id
                                // in (12,15,30)".
                                for(int i=0;i<bean.getQuestionIds().size(); i++) {
                                    if(i != bean.getQuestionIds().size() -1) {
                                        sb.append(bean.getQuestionIds().get(i)).append(",");
                                    } else {
                                        sb.append(bean.getQuestionIds().get(i));
                                    }
                                }
                                Intent it = new Intent(WebviewActivity.this, K1DatiActivity.class);
                                it.putExtra("subject", subject);
                                // The joined ids go in unquoted, so this query matches only ids
                                // whose text is already valid SQL.
                                it.putExtra("sql", "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question` where questionBank = ? and id in (?) order by id".replaceFirst("\\?", String.valueOf(Config.questionBank)).replaceFirst("\\?", String.valueOf(sb.toString())));
                                it.putExtra("freeSkill", true);
                                startActivity(it);
                            }
                        } else {
                            ErrorHandler.showError("当前未获取到免费技巧 ");
                        }
                    }
                });
    }

    private void setTitle() {
        // Does nothing when the title bar is hidden, because the fragment was never attached.
        if(showTitle) {
            titleFragment.setTitle(title);
        }
    }

    /**
     * The collect icon appears only when videoId is non-empty and noShowCollect is false. Its on
     * or off state comes from the local database, looked up for the current user id. In every
     * other case the icon is hidden.
     */
    private void setIsCollected() {
        if(showTitle) {
            if (videoId != null && !videoId.equals("") && !noShowCollect) {
                titleFragment.showTitleSetting();
                boolean isCollected = StudentDataBaseHelper.getInstance().isVideoCollected(videoId, MyApplication.getMyApp().getUser_2().getUserId());
                if(isCollected) {
                    titleFragment.setTitleSetting(R.mipmap.collect_on);
                } else {
                    titleFragment.setTitleSetting(R.mipmap.collect_off);
                }

                titleFragment.showTitleSetting();
            } else {
                titleFragment.hideTitleSetting();
            }
        }
    }

    /**
     * Assigned in initView. Every later method that uses these views relies on onCreate having run
     * initView.
     */
    X5WebView webView;
    StatusBarHeightView status;
    ProgressBar myProgressBar;

    FrameLayout mFrameLayout;

    /**
     * Works like startCamera, but uses request code 101 so that the photo is handed to the page's
     * file chooser callback, not injected into the page. If the user denies permission, nothing is
     * launched.
     */
    private void goCameraCapture() {
        xPermissionUtil.camera(new XPermissionUtil.OnNext() {
            @Override
            public void onNext() {
                String fileDirPath = Environment.getExternalStorageDirectory().getPath()+"/"+ Environment.DIRECTORY_DCIM +"/Camera/";
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file=new File(fileDirPath + System.currentTimeMillis() + ".jpg");
                if(!file.exists()){
                    mCameraPhotoPath = "file:"+ file.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mUri = FileProvider.getUriForFile(WebviewActivity.this, "com.evbelor.student.fileprovider", file);
                    }else{
                        mUri = Uri.fromFile(file);
                    }
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);

                }

                try {
                    startActivityForResult(cameraIntent, 101);
                }catch (Exception ex){
                    ex.printStackTrace();
                    ErrorHandler.showError("不支持相机拍照");
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    private XPermissionUtil xPermissionUtil;

    /**
     * The permission requested depends on the API level: selected visual media on 34+, media on
     * 33, and storage below that. After permission is granted, every branch launches the same
     * image chooser with code 101.
     */
    private void goImagePicker(){

        if (android.os.Build.VERSION.SDK_INT >= 34) {
            xPermissionUtil.readMediaVisual(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {
                    Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    imageIntent.setType("image/*");
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, imageIntent);
                    try {
                        startActivityForResult(chooserIntent, 101);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {

                }
            });
        } else if (android.os.Build.VERSION.SDK_INT >= 33) {
            xPermissionUtil.media(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {
                    Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    imageIntent.setType("image/*");
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, imageIntent);
                    try {
                        startActivityForResult(chooserIntent, 101);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }else{
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            xPermissionUtil.readstorage(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {
                    Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    imageIntent.setType("image/*");
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, imageIntent);
                    try {
                        startActivityForResult(chooserIntent, 101);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }


    }

    /**
     * Output URI of the most recent camera capture, set by both camera methods.
     */
    private Uri mUri = null;
    /**
     * Item 0 runs the camera capture and item 1 the gallery picker. Both report back through
     * request code 101 to mFilePathCallback.
     */
    private void gotoChooseFile() {
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("相册");
        showDialog(new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        goCameraCapture();
                        break;
                    case 1:
                        goImagePicker();
                        break;
                    default:
                        break;
                }
            }
        }, list);
    }


    /**
     * The dialog is built in every case but shown only while the activity is not finishing; it is
     * returned either way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, com.evbelor.student.R.style.transparentFrameWindowStyle, listener, names);
        dialog.setItemColor(Color.parseColor("#FD4E00"),Color.parseColor("#FD4E00"),Color.parseColor("#FD4E00"));
        if(!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


    /**
     * Drives the progress bar, switches to full screen for page video, and routes the page's
     * file-input requests to the native chooser.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            // Only a value of exactly 100 hides the bar; any lower value shows it with that
            // progress.
            if (i == 100) {
                myProgressBar.setVisibility(View.GONE);
            } else {
                myProgressBar.setVisibility(View.VISIBLE);
                myProgressBar.setProgress(i);
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view,customViewCallback);
            // A second full-screen request while one is already showing is refused by telling its
            // callback that the view is hidden.
            if (mCustomView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mFrameLayout.addView(mCustomView);
            mCustomViewCallback = customViewCallback;
            webView.setVisibility(View.GONE);
            mFrameLayout.setVisibility(View.VISIBLE);
            // Forcing landscape causes an orientation change; when it reaches
            // onConfigurationChanged, the title bar is hidden and the status bar spacer is zeroed.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            // The web view is made visible again before the null check, so it returns even when no
            // custom view was showing.
            mFrameLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            mFrameLayout.removeView(mCustomView);
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Any earlier pending callback receives null, which completes the page's previous
            // request as cancelled. Only one callback is held at a time.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            gotoChooseFile();
            // Returning true means this client will deliver the answer itself; the 101 branch of
            // onActivityResult does this.
            return true;
        }
    }

    private String randomFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * Same value as the literal 101 used by the picker launches and by the result branch in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_LOLIPOP  = 101;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape, the window goes full screen, the title bar is hidden, and the status bar
        // spacer height is saved and then set to 0. In portrait, the saved height is restored.
        // statusHeight is only saved in landscape, so a portrait change that comes first restores
        // its initial value of 0.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //横屏  设置全屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if(showTitle) {
                    titleFragment.hideTitleFragment();
                }
                statusHeight = status.getStatusBarHeight();
                status.setStatusBarHeight(0);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                if(showTitle) {
                    titleFragment.showTitleFragment();
                }
                status.setStatusBarHeight(statusHeight);
                break;
        }
    }
    int statusHeight = 0;
    ValueCallback<Uri[]> mFilePathCallback = null;
    String mCameraPhotoPath = "";

    /**
     * Set after a successful login result with code 1000. From then on, both back paths close the
     * screen instead of stepping back through web history.
     */
    private boolean onLoginFlag = false;

    private  void showBindSchoolWindow() {
        // When the schoolName extra is missing, the message uses an empty string in its place.
        String schoolName = getIntent().hasExtra("schoolName") ?getIntent().getStringExtra("schoolName") : "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否确定绑定" + schoolName +"?").setTitle("提示");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bindSchool();
                dialog.dismiss();
            }
        });

        // The dialog cannot be dismissed with the back key, so the user must choose either cancel
        // or confirm.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Without a schoolId extra, only an "unknown school" message is shown. Otherwise a JSON body
     * is posted with the user token in a header. The cached user is updated, saved and announced
     * by event only when the response message equals "success"; any other message changes nothing
     * and shows nothing.
     */
    private void bindSchool() {
        if(getIntent().hasExtra("schoolId")) {
            final int schoolId = getIntent().getIntExtra("schoolId", 0);
            final UserBean userBean = MyApplication.getMyApp().getUser_2();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("schoolId", schoolId);
            if(getIntent().hasExtra("schoolName")) {
                jsonObject.put("schoolName", getIntent().getStringExtra("schoolName"));
            }

            jsonObject.put("platform", "android");
            jsonObject.put("source", "app");
            jsonObject.put("carType", Config.questionBank);
            jsonObject.put("questionBank", Config.questionBank);

            RequestBody requestBody = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());

            PostRequest postRequest = OkGo.post("https://server.example/scloud" + "/schoolservice" + "/app/stu/school/binding")
                    .headers("token", MyApplication.getMyApp().getUser_2().getToken());
            postRequest.upRequestBody(requestBody);

            postRequest.execute(new JsonCallBack<BaseResult<String>>() {
                @Override
                public void onSuccess(Response<BaseResult<String>> response) {
                    if(response != null && response.body() != null) {
                        String msg = response.body().getMessage();
                        if("success".equals(msg)) {
                            UserBean user = MyApplication.getMyApp().getUser_2();
                            user.setSchoolId(schoolId);
                            user.setSchoolName(getIntent().getStringExtra("schoolName"));
                            MyApplication.getMyApp().persistenceUser();
                            ErrorHandler.showError("绑定驾校成功");
                            EventBusUtils.post(EventCode.event_bind_school);
                        }
                    }
                }

                @Override
                public void onError(Response<BaseResult<String>> response) {
                    super.onError(response);
                    ErrorHandler.showError("绑定驾校失败");
                }
            });

        } else {
            ErrorHandler.showError("未知驾校");
        }
    }

    @Override
    public void onClickTitleSetting() {
        if(videoId != null && !videoId.equals("")) {
            boolean isCollected = StudentDataBaseHelper.getInstance().isVideoCollected(videoId, MyApplication.getMyApp().getUser_2().getUserId());

            if(!isCollected) {
                boolean addResult = StudentDataBaseHelper.getInstance().addVideoCollect(videoId, MyApplication.getMyApp().getUser_2().getUserId());

                if(addResult) {
                    if(showTitle) {
                        titleFragment.setTitleSetting(R.mipmap.collect_on);
                    }
                    ErrorHandler.showError("收藏成功");
                } else {
                    if(showTitle) {
                        titleFragment.setTitleSetting(R.mipmap.collect_off);
                    }
                    ErrorHandler.showError("收藏失败");
                }
            } else {
                boolean removeResult = StudentDataBaseHelper.getInstance().removeVideoCollect(videoId, MyApplication.getMyApp().getUser_2().getUserId());
                if(removeResult) {
                    if(showTitle) {
                        titleFragment.setTitleSetting(R.mipmap.collect_off);
                    }
                    ErrorHandler.showError("已取消收藏");
                } else {
                    if(showTitle) {
                        titleFragment.setTitleSetting(R.mipmap.collect_on);
                    }
                    ErrorHandler.showError("取消收藏失败");
                }
            }

            setVideoCookie(url);
        }
    }

    @Override
    public void onClickTitleBack() {
        if(webView.canGoBack()) {
            if(onLoginFlag) {
                finish();
            } else {
                webView.goBack();
            }
        } else {
            super.onClickTitleBack();
        }
    }

    @Override
    public void onBackPressed() {
        if(this.webView.canGoBack()) {
            if(onLoginFlag) {
                finish();
            } else {
                this.webView.goBack();
            }
        } else {
           finish();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
        try {
            PayListenerUtils.getInstance(mContext).removeListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // XPermissionUtil turns the result into the onNext or onFail callbacks given by the camera
        // and picker methods.
        xPermissionUtil.onRequestPermissionsResult(this,requestCode,grantResults);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1000 && resultCode == RESULT_OK) { //登录
            onLoginFlag = true;
            if(MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                try {
                    // The token is appended only once and always with "&". For example,
                    // "...#/x?a=1" becomes "...#/x?a=1&token=abc". Loading the URL and then
                    // forcing a reload makes the page read the new query.
                    if(!url.contains("&token=")) {
                        url += "&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8") ;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            webView.loadUrl(url);
            webView.loadUrl("javascript:window.location.reload(true)");
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            // After the pay page closes, VIP is checked again; a user who is still not VIP simply
            // stays on this screen.
            if (MyApplication.getMyApp().getUser_2().isSubjectVip(Integer.parseInt(mSubject))) {
                finish();
                if (mSubject.equals("1")) {
                    EventBusUtils.post(EventCode.event_click_k1_brush);//发送通知给K1首页,切换到ai模拟考
                    EventBusUtils.post(EventCode.event_brush_go_brush);//关闭源activity
                } else {
                    EventBusUtils.post(EventCode.event_click_k4_brush);//发送通知给K4首页,切换到ai模拟考
                    EventBusUtils.post(EventCode.event_brush_go_brush);//关闭源activity
                }
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {//登录后
            // After a login for the AI test, a VIP user goes straight to the test. Otherwise the
            // pay page opens and returns through code 1001.
            if (MyApplication.getMyApp().getUser_2().isSubjectVip(Integer.parseInt(mSubject))) {
                finish();
                if (mSubject.equals("1")) {
                    EventBusUtils.post(EventCode.event_click_k1_brush);//发送通知给K1首页,切换到ai模拟考
                    EventBusUtils.post(EventCode.event_brush_go_brush);//关闭源activity
                } else {
                    EventBusUtils.post(EventCode.event_click_k4_brush);//发送通知给K4首页,切换到ai模拟考
                    EventBusUtils.post(EventCode.event_brush_go_brush);//关闭源activity
                }
            } else {
                Intent it = new Intent(this, WebviewActivity.class);
                it.putExtra("title", "科一科四VIP");
                try {
                    it.putExtra("url", "https://server.example/scloudweb/#/pay?token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                startActivityForResult(it, 1001);
            }
        }
        if (requestCode == 101) {
            // The URI array for the page is chosen in this order. A cancelled result gives null.
            // Missing Intent data gives the reserved camera file. A thumbnail in the "data" extra
            // is saved to internal storage, but the reserved camera file takes its place whenever
            // mCameraPhotoPath is set. After that, the data string and then getData are tried.
            Uri[] result = null;
            if (resultCode != RESULT_OK) {
                result = null;
            } else if (data == null) {
                if (!TextUtils.isEmpty(mCameraPhotoPath)) {
                    result = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            } else {
                if (data.getExtras() != null && data.getExtras().containsKey("data")) {
                    try {
                        if (data.getExtras().containsKey("data")) {
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                            File file = new File(getFilesDir(), System.currentTimeMillis() + ".jpg");
                            if (bitmap != null) {
                                BitmapUtils.saveMyBitmap(file.getAbsolutePath(), bitmap);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    result = new Uri[]{FileProvider.getUriForFile(this, "com.evbelor.student.fileprovider", file)};
                                    if (!TextUtils.isEmpty(mCameraPhotoPath)) {
                                        result = new Uri[]{Uri.parse(mCameraPhotoPath)};
                                    }
                                } else {
                                    result = new Uri[]{Uri.fromFile(file)};

                                    if (!TextUtils.isEmpty(mCameraPhotoPath)) {
                                        result = new Uri[]{Uri.parse(mCameraPhotoPath)};
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (data.getDataString() != null) {
                    String imageUri = data.getDataString();
                    if (imageUri != null) {
                        result = new Uri[]{Uri.parse(imageUri)};
                    }
                } else if (data.getData() != null) {
                    result = new Uri[]{data.getData()};
                }

            }
            // The chooser callback receives exactly one answer, even null, and is then cleared so
            // the next onShowFileChooser starts fresh. mCameraPhotoPath is reset so that a later
            // gallery pick cannot return an old camera path.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(result);
                mFilePathCallback = null;
            }
            mCameraPhotoPath = "";
        }
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            // The image source is chosen in this order: with no Intent data, the reserved camera
            // path; with extras, the "data" thumbnail; otherwise the data string or getData. A URI
            // found this way is loaded as a bitmap scaled to a 640 by 480 bound.
            Uri uri;
            Bitmap bitmap = null;
            if (data == null) {
                if (mCameraPhotoPath != null) {
                    uri = Uri.parse(mCameraPhotoPath);
                } else {
                    uri = null;
                }
            } else {
                if (data.getExtras() != null) {
                    uri = null;
                    try {
                        if (data.getExtras().containsKey("data")) {
                            bitmap = (Bitmap) data.getExtras().get("data");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (data.getDataString() != null) {
                    String imageUri = data.getDataString();
                    if (imageUri != null) {
                        uri = Uri.parse(imageUri);
                    } else {
                        uri = null;
                    }
                } else if (data.getData() == null) {
                    uri = null;
                    bitmap = null;
                } else {
                    uri = data.getData();
                }
            }
            if (uri != null) {
                bitmap = BitmapUtils.getBitmapFormUri(mContext, uri, 640, 480);
            }
            if (bitmap != null) {
                // The bitmap is Base64-encoded and passed as a single-quoted string to the page's
                // window.androidIosPhoto function; the script's return value is ignored.
                final String base = BitmapUtils.bitmapToBase64(bitmap);
                String js = "javascript: window.androidIosPhoto('" + base + "');";
                webView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        }
    }


    @Override
    public void onPaySuccess() {
        ErrorHandler.showError("支付成功");
        webView.reload();
        webView.loadUrl("javascript:window.location.reload(true)");
        if (isBuyVIPTaocan) {//购买套餐
            handler.sendEmptyMessageDelayed(DELAY_GET_USER_INFO, 500);
        } else {
            ErrorHandler.showError("套餐购买成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The message "what" code that the handler below maps to getUserInfo.
     */
    private static final int DELAY_GET_USER_INFO = 110;
    /**
     * The cached user is replaced only when the body carries a result and code == 1, and unread
     * data is then reloaded. Any success callback, even with an empty body, closes the screen with
     * RESULT_OK. An error leaves the screen open.
     */
    private void getUserInfo() {
        GetRequest<BaseResult<UserBean>> getRequest = OkGo.get("https://server.example/scloud" + "/userservice" + "/app/stu/user/info");
        getRequest.params("platform","android", new boolean[0])
                .params("source", "app", new boolean[0])
                .params("carType", Config.questionBank, new boolean[0])
                .params("questionBank", Config.questionBank, new boolean[0])
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new JsonCallBack<BaseResult<UserBean>>() {

                    @Override
                    public void onError(Response<BaseResult<UserBean>> response) {
                        super.onError(response);

                    }

                    @Override
                    public void onSuccess(Response<BaseResult<UserBean>> response) {
                        if (response.body() != null && response.body().getResult() != null && response.body().getCode() == 1) {
                            BaseResult<UserBean> r = response.body();
                            UserBean bean = r.getResult();
                            MyApplication.getMyApp().setUser(bean);
                            MyApplication.getMyApp().getDataUnRead();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Created while the activity is being constructed, so it posts to that thread's Looper.
     * onDestroy clears its queue.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == DELAY_GET_USER_INFO) {
                getUserInfo();
            }
            return true;
        }
    });

    @Override
    public void onPayError() {
        ErrorHandler.showError("支付失败");
    }

    @Override
    public void onPayCancel() {
        ErrorHandler.showError("支付取消");
    }

    /**
     * Set by whichever pay dialog opened last. onPaySuccess reads it to choose between the delayed
     * user refresh and an immediate close.
     */
    private boolean isBuyVIPTaocan = false;

    private void showInputDeviceDialog(String videoId, String payAmount, String deviceFlag, String img, String pubKaochang) {
        // Only the exact value "1" asks for a device number. Confirming passes the entered text
        // and cancelling pays without one. The dialog cannot be dismissed by touching outside it
        // or with the back key.
        if(deviceFlag != null && deviceFlag.equals("1")) {
            //显示设备号输入框
            InputDeviceDialog dialog = new InputDeviceDialog(this, R.style.dialog);
            dialog.setOnInputDialogListener(new InputDeviceDialog.OnInputDialogListener() {
                @Override
                public void onConfirm(String deviceId) {
                    pay(videoId, payAmount, deviceId, img, pubKaochang);
                }
                @Override
                public void onCancel() {
                    pay(videoId, payAmount, null, img, pubKaochang);
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        } else {
            pay(videoId, payAmount, null, img, pubKaochang);
        }
    }

    private void pay(String videoId, String payAmount, String deviceFlag, String img, String pubKaochang) {
        // If payAmount is missing or not a number, or the device text is not an int, an exception
        // is thrown and caught here, and no pay dialog opens.
        try {
            TaoCanBean bean = new TaoCanBean();
            bean.setId(videoId); //videoId
            bean.setPayAmount(Double.parseDouble(payAmount));
            if(deviceFlag != null) {
                bean.setPackageDeviceId(Integer.parseInt(deviceFlag));
            }

            if(pubKaochang != null) {
                bean.setPubKaochang(pubKaochang);
            }
            showBuyVideoDialog(bean, img, "30", "video");
        }catch (Exception ex) {

        }
    }


    /**
     * Used for video purchases with the fixed subject "30" and type "video". It clears
     * isBuyVIPTaocan so that a successful payment closes the screen at once.
     */
    private void showBuyVideoDialog(TaoCanBean taoCanBean, String img, String subject,String type) {
        KaochangVideoPayDialog dialog = new KaochangVideoPayDialog(this,
                R.style.transparentFrameWindowStyle, taoCanBean, this);
        dialog.setSubject(subject);
        dialog.setPayType(type);
        isBuyVIPTaocan = false;
        dialog.show();
    }


    /**
     * The flag is set only for type "pkg"; any other type clears it. img is passed on only when it
     * is non-null.
     */
    private void showBuyVipDialog(TaoCanBean taoCanBean, String img, String subject,String type) {
        PayDialog dialog = new PayDialog(this,
                R.style.transparentFrameWindowStyle, taoCanBean, this);
        dialog.setSubject(subject);
        dialog.setPayType(type);

        if(img != null) {
            dialog.setImg(img);
        }

        if (type.equals("pkg")) {
            isBuyVIPTaocan = true;
        } else {
            isBuyVIPTaocan = false;
        }

        dialog.show();
    }

    @Override
    public void onSelected(int idx, int itemIdx, int keyCode, String data) {
        if(isShowSavePic) {
            //show dialog
            showSavePicDialog(data);
        }
    }

    private void showSavePicDialog(final String data) {
        MyAlertDialog myAlertDialog = new MyAlertDialog(this, R.style.dialog, "保存图片", "是否保存图片");
        myAlertDialog.setOnClickListener(new MyAlertDialog.OnClickListener() {
            @Override
            public void onClickConfirm() {
                // The file name is the MD5 of the Base64 text, so saving the same image twice
                // writes the same file. A string that does not decode to a bitmap is skipped
                // without a message.
                String fileName = MD5Util.MD5Encode(data) +".png";
                //save bitmap
                Bitmap bitmap = BitmapUtils.base64ToBitmap(data);
                if(bitmap != null) {
                    BitmapUtils.saveMyBitmap(PathHelper.getCacheDir() + "/" + fileName, bitmap);

                    displayToGallery(WebviewActivity.this, new File(PathHelper.getCacheDir() + "/" + fileName));
                }
            }

            @Override
            public void onClickCancel() {

            }
        });

        myAlertDialog.show();
    }

    public static void displayToGallery(Context context, File photoFile) {
        // Returns without a message when the file is missing. Otherwise the image is inserted into
        // MediaStore and a media-scan broadcast is sent for its path. The success message is shown
        // even when insertImage threw FileNotFoundException.
        if (photoFile == null || !photoFile.exists()) {
            return;
        }

        final String photoPath = photoFile.getAbsolutePath();
        final String photoName = photoFile.getName();

        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), photoPath, photoName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse("file://" + photoPath);
        intent.setData(uri);
        context.sendBroadcast(intent);

        ErrorHandler.showError("图片保存成功，请在相册中将图片分享给学员");
    }

    /**
     * Exposed to page script as "Android_JS". timePhotoClick starts the camera flow whose result
     * (code 1004) is sent back to the page, and closeWindows closes this screen.
     */
    public class JsInteraction{
        @JavascriptInterface
        public void timePhotoClick(){
            startCamera();
        }
        @JavascriptInterface
        public void closeWindows(){
            finish();
        }
    }
}
