/*
 * Sets up the app process and holds state that screens share: the current user, the unread-message
 * summary, lists derived from the server config, and the chosen speaker. onCreate runs only in the
 * main process. In order, it sets up paths, crash handling, a guest user that a stored encrypted
 * user may replace, audio, lifecycle tracking, the event bus, config, the OkGo HTTP client, a
 * pending crash-log upload and the HttpsURLConnection TLS defaults. The user is kept in memory and
 * in two encrypted files: setUser writes both, logOutUser deletes both and falls back to a guest
 * with userId -1, and getCachedUserInfo reads them at start. Unread-count changes are announced by
 * posting event_on_get_dataunread, and onReceiveEvent handles toast, log and exit events on the
 * main thread.
 */
package com.evbelor.student.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.um.skin.manager.loader.SkinManager;
import com.unity3d.player.MyUnityPlayer;
import com.seldatra.audiolibrary.FmlPlayer;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ConfigResponse;
import com.evbelor.student.bean.DataMessageBean;
import com.evbelor.student.bean.DataUnReadBean;
import com.evbelor.student.bean.MyCenterBean;
import com.evbelor.student.bean.SpeakerBean;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.bean.WeixinUserInfo;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.brush.BrushQuestionController;
import com.evbelor.student.okgo.BackendInterceptor;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.security.AES;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.Helper;
import com.evbelor.student.util.PathHelper;
import com.evbelor.student.videopreload.VideoProxyHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import me.drakeet.support.toast.BadTokenListener;
import me.drakeet.support.toast.ToastCompat;

import net.sqlcipher.database.SQLiteDatabase;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Single Application instance: onCreate stores it in myApp and context, so getMyApp() and context
 * stay null until onCreate has run in the main process.
 */
public class MyApplication extends Application {

    /**
     * Left false, so onCreate always installs CrashHandler.
     */
    private boolean isDebugMode = false;
    /**
     * Holds the Application itself, so showToast can use it at any time without tying a toast to
     * an activity.
     */
    public static Context context = null;
    private static MyApplication myApp;
    public IWXAPI wxAPI;
    /**
     * Never null once onCreate has run: it starts as a guest, may be replaced by the cached user,
     * and logOutUser puts a fresh guest back.
     */
    private UserBean user;
    public static MyUnityPlayer mUnityPlayer;
    public static Context mainContext;
    public String channelName;
    private MyCenterBean myCenterBean;

    private WeixinUserInfo weixinUserInfo;
    private ConfigResponse configResponse;
    /**
     * Question versions split from the config's questionVersion string and sorted in ascending
     * numeric order by setConfigResponse.
     */
    private List<String> updateVersionList = new ArrayList<>();
    private List<SpeakerBean> speakerList = new ArrayList<>();
    public int versionCode;
    public String versionName;

    /**
     * Created statically so onCreate can register it and onReceiveEvent can use it to close every
     * activity before the process exits.
     */
    public static MyActivityLifecycleCallbacks activityLifecycleCallbacks = new MyActivityLifecycleCallbacks();


    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the app also create this Application; comparing the process name with
        // the package name stops them at this point, so only the main process runs the setup
        // below.
        String processName = getProcessName();
        if (processName == null || TextUtils.isEmpty(processName) || !processName.equals(getPackageName())) {
            return;
        }
        // Must come first, because the user-file paths, the data transfer and the crash-log upload
        // below all resolve their paths through PathHelper.
        PathHelper.initContext(getApplicationContext());
        myApp = this;
        context = this;

        if (!isDebugMode) {
            //false表示运行异常崩溃  true表示调试时奔溃
            CrashHandler.getInstance().init();
        }

        // The guest is created before the cache is read, so user stays a usable guest if no stored
        // file exists or the stored file fails to decrypt or parse.
        createTmpUser();
        PathHelper.transUserData(getApplicationContext());// 将老版本数据文件内的记录转移到新版
        getCachedUserInfo();
        FmlPlayer.init(getApplicationContext());
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        EventBusUtils.register(this);
        Config.loadConfig(getApplicationContext());
        // OkGo is set up before uploadLog because that method sends its request through OkGo at
        // once.
        initOkGo();
        uploadLog();
        // Runs after initOkGo: SafeHostnameVerifier in the OkHttp client calls the default
        // verifier at each request, so it ends up in the wrapper installed here.
        handleSSLHandShake();
        channelName = getChannel();

        Map<String, Object> buildConfig = new HashMap<>();
        // 500 MiB plus 1 MiB, which is 524,288,000 + 1,048,576 = 525,336,576 bytes, well within
        // int range.
        buildConfig.put("maxCacheLength", 500 * 1024 * 1024 + 1024 * 1024);
        buildConfig.put("maxFileCount", 50);
        VideoProxyHelper.getInstance().setBuildConfig(buildConfig);

        // The SQLCipher native libraries must be loaded before any encrypted database is opened;
        // StudentDataBaseHelper is used by TransUserDataThread later.
        SQLiteDatabase.loadLibs(this);

        // 皮肤管理
        if (SkinManager.getInstance().getContext() == null) {
            // Only the first call sets the skin manager up; when it already has a context, it is
            // not initialised or loaded again.
            initSkinLoader();
        }
    }

    public void initSkinLoader() {
        SkinManager.getInstance().init(this);
        SkinManager.getInstance().load();
    }

    /**
     * Reads the kernel's command line for this pid. trim() also removes the trailing NUL bytes
     * that pad the name. An empty file makes readLine() return null, and the resulting exception
     * is caught, so the method returns null.
     */
    public static String getProcessName() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Not called from onCreate, so versionName and versionCode stay unset until some caller runs
     * this.
     */
    public void initSdk() {
        getMyApp().versionName = Helper.getVerName(MyApplication.this);
        getMyApp().versionCode = Helper.getVerCode(MyApplication.this);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);

        Bundle bundle = new Bundle();
        // The serial is a fresh random UUID on each call, so it differs every time initSdk runs.
        bundle.putString("serial", UUID.randomUUID().toString());
        bundle.putString("model", android.os.Build.MODEL);
        QbSdk.setUserID(getApplicationContext(), bundle);

        // Creates the WX API handle with an app id and registers the app under that same id; wxAPI
        // stays null until initSdk runs.
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxAPI.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public Resources getResources() {
        // Forces the system font scale back to 1 so that text sizes ignore the user's font-size
        // setting. setToDefaults sets fontScale to 1, so after one update this branch is not taken
        // again.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1)//非默认值
        {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // Re-applies the default font scale from getResources() before the framework handles
            // the new configuration.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    public static MyApplication getMyApp() {
        return myApp;
    }

    public UserBean getUser_2() {
        return user;
    }

    /**
     * Persisting comes first so the new user survives a restart. The data transfer then runs on
     * its own thread, moving the guest's database records under the new userId.
     */
    public void setUser(UserBean user) {
        this.user = user;
        this.persistenceUser();
        new TransUserDataThread().start();//触发用户转移数据，（上一个用户产生的数据，转到新登录用户名下）
    }

    /**
     * Writes the same AES-encrypted JSON to both files. Each write has its own try, so a failure
     * on one storage still lets the other be written.
     */
    public void persistenceUser() {//持久化用户
        File internalFile = null;
        File externalFile = null;
        try {
            internalFile = new File(PathHelper.getInternalUserInfoPath(getApplicationContext()));
            try (FileWriter fw = new FileWriter(internalFile)) {
                fw.write(AES.encrypt(JSON.toJSONString(user)));
                fw.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            externalFile = new File(PathHelper.getExternalUserInfoPath(getApplicationContext()));
            try (FileWriter fw = new FileWriter(externalFile)) {
                fw.write(AES.encrypt(JSON.toJSONString(user)));
                fw.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void createTmpUser() {
        // userId -1 marks the guest; getDataUnRead and TransUserDataThread both check for it. The
        // token is random and is never sent, because guests send no token header.
        user = new UserBean(-1, "测试用户", "");
        String token = UUID.randomUUID().toString();
        user.setToken(token);
    }

    /**
     * Both stored copies are deleted so the next start does not bring the old user back. The guest
     * is then restored so getUser_2() stays non-null.
     */
    public void logOutUser() {
        user = null;
        File internalFile = null;
        File externalFile = null;
        internalFile = new File(PathHelper.getInternalUserInfoPath(getApplicationContext()));
        if (internalFile.exists() && internalFile.isFile()) {
            internalFile.delete();
        }
        externalFile = new File(PathHelper.getExternalUserInfoPath(getApplicationContext()));
        if (externalFile.exists() && externalFile.isFile()) {
            externalFile.delete();
        }
        createTmpUser();
        // Dropping the summary and posting the event makes listeners refresh their unread counts
        // for the guest.
        myCenterBean = null;
        EventBusUtils.post(EventCode.event_on_get_dataunread);
    }


    private void getCachedUserInfo() { //读取之前保存到本地的用户信息
        File internalFile = new File(PathHelper.getInternalUserInfoPath(getApplicationContext()));
        // The internal file wins. The external copy is read only when no internal file exists, not
        // when the internal file is corrupt.
        if (internalFile.exists() && internalFile.isFile()) {//内部存储上存在文件，信息从内部读
            BufferedReader reader = null;
            StringBuilder data = new StringBuilder();
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(PathHelper.getInternalUserInfoPath(getApplicationContext()))));
                String str;
                while ((str = reader.readLine()) != null) {
                    // Lines are joined without separators, so the ciphertext is decrypted as one
                    // continuous string.
                    data.append(str);
                }
                UserBean userInfo = JSON.parseObject(AES.decrypt(data.toString()), UserBean.class);
                // A decryption or parse failure throws and is caught below, leaving the guest in
                // place.
                if (userInfo != null) {
                    user = userInfo;
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {//内部存储上不存在文件，从外部读
            File externalFile = new File(PathHelper.getExternalUserInfoPath(getApplicationContext()));
            if (externalFile.exists() && externalFile.isFile()) {
                BufferedReader reader = null;
                StringBuilder data = new StringBuilder();
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(PathHelper.getExternalUserInfoPath(getApplicationContext()))));
                    String str;
                    while ((str = reader.readLine()) != null) {
                        data.append(str);
                    }
                    UserBean userInfo = JSON.parseObject(AES.decrypt(data.toString()), UserBean.class);
                    if (userInfo != null) {
                        user = userInfo;
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public MyCenterBean getMyCenterBean() {
        return myCenterBean;
    }

    public void setMyCenterBean(MyCenterBean myCenterBean) {
        this.myCenterBean = myCenterBean;
    }

    /**
     * Decrements the total unread count and the per-category count whose field name is msgField,
     * each only while it is above 0. Example: total 3 and category 1 become 2 and 0; a second call
     * for that category leaves it at 0 and the total at 1. An unknown field name still lowers the
     * total.
     */
    public void readOneMessage(String msgField) {
        if (myCenterBean == null || myCenterBean.getMyCenter() == null) return;
        DataMessageBean dataMessageBean = myCenterBean.getMyCenter();
        if (dataMessageBean.getUnreadCount() > 0) {
            int unreadCount = dataMessageBean.getUnreadCount() - 1;
            dataMessageBean.setUnreadCount(unreadCount);
        }
        if (dataMessageBean.getDetails() != null) {
            DataUnReadBean details = dataMessageBean.getDetails();
            try {
                // 按字段名减少对应类别的未读数
                Field f = DataUnReadBean.class.getDeclaredField(msgField);
                f.setAccessible(true);
                int count = f.getInt(details);
                if (count > 0) {
                    f.setInt(details, --count);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Posted even when only the total changed, so listeners always re-read the counts after a
        // read.
        EventBusUtils.post(EventCode.event_on_get_dataunread);
    }


    public void getDataUnRead() {
        GetRequest<BaseResult<MyCenterBean>> getRequest = OkGo.get("https://service.example/scloud/userservice/app/stu/data/unread");
        // A guest (userId -1) sends no token header. getUser_2() is non-null here because the guest
        // user replaces null on logout.
        if (getMyApp().getUser_2().getUserId() != -1) {
            getRequest.headers("token", getMyApp().getUser_2().getToken());
        }
        getRequest.execute(new JsonCallBack<BaseResult<MyCenterBean>>() {

            @Override
            public void onError(Response<BaseResult<MyCenterBean>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<BaseResult<MyCenterBean>> response) {
                // The stored summary is replaced only when the body has a result, so an empty
                // response keeps the previous counts.
                if (response != null && response.body() != null && response.body().getResult() != null) {
                    myCenterBean = response.body().getResult();
                    EventBusUtils.post(EventCode.event_on_get_dataunread);
                }
            }
        });

    }


    /**
     * Reads the outer user when the thread runs, not when it starts, and skips the guest because
     * there is no real account to move data to.
     */
    class TransUserDataThread extends Thread {
        @Override
        public void run() {
            if (user != null && user.getUserId() != -1) {
                StudentDataBaseHelper.getInstance().transUserData(user.getUserId());
            }
        }
    }


    public WeixinUserInfo getWeixinUserInfo() {
        return weixinUserInfo;
    }

    public void setWeixinUserInfo(WeixinUserInfo weixinUserInfo) {
        this.weixinUserInfo = weixinUserInfo;
    }

    public ConfigResponse getConfigResponse() {
        return configResponse;
    }

    /**
     * Derives two lists from the config. The sorted version list is rebuilt only when
     * questionVersion is non-empty, and the speaker list only when prefer is non-empty, so an
     * empty field keeps the previous list. If the saved speaker is missing from the new list, the
     * first entry becomes the speaker.
     */
    public void setConfigResponse(ConfigResponse configResponse) {
        this.configResponse = configResponse;
        if (this.configResponse != null) {
            if (this.configResponse.getQuestionVersion() != null && this.configResponse.getQuestionVersion().length() > 0) {
                try {
                    // Example: "3,1,2" splits into three strings, which the comparator below
                    // orders as 1, 2, 3.
                    String[] itemArray = this.configResponse.getQuestionVersion().split(",");
                    if (itemArray.length > 0) {
                        updateVersionList.clear();
                        updateVersionList.addAll(Arrays.asList(itemArray));
                        // The sort is by number: "10,9" becomes ["9", "10"].
                        Collections.sort(updateVersionList, new Comparator<String>() {
                            @Override
                            public int compare(String a, String b) {
                                return BrushQuestionController.compareVersion(a, b);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (this.configResponse.getPrefer() != null && this.configResponse.getPrefer().size() > 0) {
                speakerList.clear();
                speakerList.addAll(this.configResponse.getPrefer());
                if (speakerList != null && speakerList.size() > 0) {
                    int index = -1;
                    for (int i = 0; i < speakerList.size(); i++) {
                        if (speakerList.get(i).getSpeaker().equals(Config.speaker)) {
                            index = i;
                            break;
                        }
                    }
                    if (index == -1) {//代表当前说话人不在服务器下发列表中，将首位的设为当前说话人
                        Config.speaker = speakerList.get(0).getSpeaker();
                        // Saved through Config so the chosen speaker is still used after the next
                        // start.
                        Config.setConfig("speaker", Config.speaker);
                    }
                }
            }
        }
    }

    public List<String> getUpdateVersionList() {
        return updateVersionList;
    }

    public List<SpeakerBean> getSpeakerList() {
        return speakerList;
    }

    /**
     * Stores the caller's list itself, so a later setConfigResponse clears and refills that same
     * list object.
     */
    public void setSpeakerList(List<SpeakerBean> speakerList) {
        this.speakerList = speakerList;
    }

    /**
     * ThreadMode.MAIN lets posts from background threads show toasts safely on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage<?> event) {
        switch (event.getCode()) {
            case EventCode.event_show_toast://短时间弹出Toast
                String message = event.getData().toString();
                showToast(message, false);
                break;
            case EventCode.event_show_toast_long://长时间弹出Toast
                String longMessage = event.getData().toString();
                showToast(longMessage, true);
                break;
            case EventCode.event_write_log:
                if (event.getData() == null) {
                    return;
                }
                String msg = event.getData().toString();
                ErrorHandler.writeLogDirectly(msg);
                break;
            case EventCode.event_make_crash:
                // Every tracked activity is finished before the VM exits with status 0.
                activityLifecycleCallbacks.removeAllActivities();
                System.exit(0);//虚拟机退出
                break;
            default:
                break;
        }
    }

    private void showToast(String message, boolean isLong) {
        // On API 24 and 25, ToastCompat is used. The empty BadTokenListener swallows the bad-token
        // failure when a toast's window token is no longer valid, instead of letting it crash the
        // app.
        if (Build.VERSION.SDK_INT == 25 || Build.VERSION.SDK_INT == 24) {
            if (!isLong) {
                ToastCompat.makeText(context, message, Toast.LENGTH_SHORT).setBadTokenListener(new BadTokenListener() {
                    @Override
                    public void onBadTokenCaught(Toast toast) {
                    }
                }).show();
            } else {
                ToastCompat.makeText(context, message, Toast.LENGTH_LONG).setBadTokenListener(new BadTokenListener() {
                    @Override
                    public void onBadTokenCaught(Toast toast) {
                    }
                }).show();
            }
        } else {
            if (!isLong) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void initOkGo() {

        HttpHeaders headers = new HttpHeaders();
        headers.put("Accept", "application/json");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor("OkGo");
        // Level NONE turns off request and response logging, although the interceptor stays in the
        // chain.
        interceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        interceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(interceptor);
        // Added after the logging interceptor, so it sees each request after the logger does.
        builder.addInterceptor(new BackendInterceptor());
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);
        // Cookies are kept in OkGo's database store, so sessions survive restarts.
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));


        // 证书使用系统默认校验，并校验主机名
        builder.hostnameVerifier(new SafeHostnameVerifier());
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(3)
                .addCommonHeaders(headers);
    }

    /**
     * True when the installed APK has the debuggable flag; any exception reading it counts as not
     * debuggable.
     */
    public boolean isApkDebugMode(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes in the secondary dex files can be loaded by
        // the rest of the startup.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The platform calls onTerminate only in emulated process environments, so on a real
        // device this unregister does not run.
        EventBusUtils.unregister(this);
    }

    /**
     * Changes only the process-wide HttpsURLConnection defaults. The OkHttp client built in
     * initOkGo keeps its own socket factory and uses SafeHostnameVerifier.
     */
    private void handleSSLHandShake() {
        try {
            // 服务器证书先交给系统默认的信任管理器校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's installed CA certificates.
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // The platform verifier is captured before it is replaced, so the new verifier below
            // can delegate to it; reading the default inside verify() would find the wrapper and
            // call itself.
            final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

            TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // The platform's chain check runs first, and each certificate's validity dates
                    // are then checked as well. Any failure surfaces as a CertificateException, so
                    // the handshake fails.
                    defaultTrustManager.checkServerTrusted(chain, authType);
                    try {
                        for (X509Certificate cert : chain) {
                            cert.checkValidity();
                        }
                    } catch (Exception e) {
                        throw new CertificateException(e);
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};

            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String arg0, SSLSession arg1) {
                    return defaultHostnameVerifier.verify(arg0, arg1);
                }
            });
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            e.printStackTrace();
        }
    }

    private class SafeTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                for (X509Certificate cert : chain) {
                    cert.checkValidity();
                }
            } catch (Exception e) {
                throw new CertificateException(e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Looks up the current default verifier on every call, so it uses whatever handleSSLHandShake
     * installed at that time.
     */
    private class SafeHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }


    /**
     * Sends the crash file from a previous run as JSON. The file is deleted only when the server
     * answers with code 1, so a failed upload is tried again at the next start.
     */
    private void uploadLog() {
        File file = new File(PathHelper.getRootDir() + "/crash.txt");
        if (file.isFile() && file.exists()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errorContent", ErrorHandler.readCrashLog());
            jsonObject.put("model", Build.BRAND + Build.VERSION.RELEASE);
            jsonObject.put("version", versionName);
            jsonObject.put("platform", "android");
            jsonObject.put("source", "app");
            jsonObject.put("carType",Config.questionBank );
            jsonObject.put("questionBank", Config.questionBank);
            // userId is omitted only when getUser_2() is null, which does not happen after
            // onCreate has created the guest.
            if (getMyApp().getUser_2() != null) {
                jsonObject.put("userId", getMyApp().getUser_2().getUserId());
            }
            RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
            PostRequest<BaseResult<?>> request = OkGo.post("https://service.example/scloud/userservice/app/stu/log/upload");
            request.upRequestBody(body).execute(new JsonCallBack<BaseResult<?>>() {
                @Override
                public void onSuccess(Response<BaseResult<?>> response) {
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 1) {
                            File readFile = new File(PathHelper.getRootDir() + "/crash.txt");
                            if (readFile.isFile() && readFile.exists()) {
                                readFile.delete();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the CHANNEL_NAME_VALUE meta-data from the manifest; it returns "" only when the
     * package lookup itself fails.
     */
    private String getChannel() {
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("CHANNEL_NAME_VALUE");
            return channel;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getChannelName() {
        return channelName;
    }


}
