/*
 * Shows a live 3D view of a remote driving exam: a shared Unity player draws the car and the
 * venue, while a TCP client linked to one exam device supplies status, score, penalty and vehicle
 * data. onCreate attaches the player's view and starts a background thread. That thread builds the
 * client, registers its listeners and polls until a head message arrives or 20 seconds pass. When
 * an exam starts, or its initial data shows one already running, the car model and venue model are
 * checked against version numbers from the model server, downloaded and unzipped when newer or
 * missing, then handed to Unity. Every UI change made from a callback is posted through the single
 * handler, and the hint overlay with its reconnect button reports connection and loading state.
 */
package com.evbelor.student.activity.exam;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.um.pub.data.TraceData;
import com.um.pub.unity.MyUnityMessageClient;
import com.um.pub.unity.UnityMessageClientTcp;
import com.um.pub.util.ErrorHandler;
import com.um.pub.util.FileUtil;
import com.um.pub.util.MD5Util;
import com.unity3d.player.MyUnityPlayer;
import com.unity3d.player.comunication.UnityCommunication;
import com.evbelor.student.R;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.KanXueYouBean;
import com.evbelor.student.config.URLConfig;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.util.ApacheZipFilesUtil;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.util.PathHelper;
import com.evbelor.student.util.SoundUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class KanXueYou3DActivity extends FragmentActivity {

    // 模型服务器地址（设置 student.backend 时指向该服务器）
    private static final String MODEL_SERVER_URL = System.getProperty("student.backend", "http://203.0.113.10:8700") + "/simulator/";
    // 下载签名用的盐值
    private static final String FILE_SIGN_SALT = "YOUR_FILE_SIGN_SALT";

    /**
     * Exam-device descriptor taken from the intent extra "bean". Its device id selects the device
     * the client connects to, and that id plus 1000 is the number shown to the user. It must be
     * present before ConnectDevice runs in onCreate.
     */
    KanXueYouBean bean;
    protected Context context;

    // 界面组件
    protected FrameLayout mUnityLayout;// unity3D视图显示
    protected ImageView mUnityLoadImg;// unity3D加载图片
    protected RelativeLayout mLoadLayout3d;  // 连接服务器提示对话框
    protected TextView mTextLoad3d;  // 连接服务器提示文本
    protected RelativeLayout mLayoutHint3d;  // 连接服务器提示对话框
    protected TextView mTextHint3d;  // 连接服务器提示文本
    protected Button mBtnConnect;      // 连接服务器按钮

    // 角色主界面
    protected ImageView mImageHead;  // 头像
    protected TextView mTextScore;  // 得分
    protected TextView mTextExamTime;  // 考试用时
    protected TextView mTextSpeed; // 实时车速
    protected TextView mTextEngSpeed; // 发动机转速
    protected TextView mTextGear;  // 档位
    protected TextView mTextHandLock;  // 手刹
    protected TextView mTextAction;  // 当前动作
    protected TextView mTextKoufen;  // 扣分项
    protected TextView mTextKaochang;  // 考场名称
    protected TextView mTextLine;  // 考场线路

    /**
     * Points to the single player kept in MyApplication.mUnityPlayer, so it outlives this
     * activity; finish only pauses it and detaches its view.
     */
    protected MyUnityPlayer mUnityPlayer;	// unity3D视图控制类实例对象

    /**
     * Thread running connectServerRun; ConnectDevice replaces it on every call, and handler code 5
     * interrupts it when an attempt fails.
     */
    protected Thread connectDevThread = null;
    /**
     * Current device client. connectServerRun closes the previous one and stores a new one on
     * every attempt, and the listeners, loadCar, LoadVenue and finish all read this field, so they
     * always see the latest client.
     */
    protected UnityMessageClientTcp clientTcp = null;
    /**
     * Activity-private preferences from getPreferences, holding one car model version per model
     * name under the key built by getCar3DVersionKey.
     */
    protected SharedPreferences preferences;  // 本地存储

    /**
     * Runs on the main thread. Code 4 hides the connecting overlay, 5 stops the connect thread and
     * offers a reconnect, and 6 reports a dropped device link with a reconnect button. The same
     * handler is given to the client through setHandler and is used to post every UI update from
     * background callbacks. Returning false lets Handler.handleMessage run as well, which does
     * nothing by default.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4: // 连接服务器成功
                    mLoadLayout3d.setVisibility(View.GONE);
                    break;
                case 5: // 连接服务器失败
                    // Code 5 is sent from the connect thread itself just before it returns. If the
                    // thread is still looping, the interrupt makes its Thread.sleep throw, and
                    // join waits at most 500 ms so the main thread is not held up for long.
                    if (connectDevThread != null) {
                        connectDevThread.interrupt();
                        try {
                            connectDevThread.join(500);  // 给一定时间让线程结束
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mLoadLayout3d.setVisibility(View.GONE);
                    // Device numbers are shown offset by 1000, so device id 7 appears as "1007".
                    String devNo = (bean.getDeviceId() + 1000) + "";
                    Show3dHintMessage("连接设备端" + devNo + "失败", "重新连接");
                    break;
                case 6: // 服务器断开连接
                    // devNo is the variable declared in case 5; all cases of a Java switch share
                    // one scope, so it is only assigned here.
                    devNo = (bean.getDeviceId() + 1000) + "";
                    Show3dHintMessage("设备端" + devNo + "已断开连接", "重新连接");
                    break;
            }
            return false;
        }
    });

    /**
     * Exam subject from the intent extra "subject", 30 when the extra is absent.
     */
    int subject = 30;

    protected int timeOut = 10 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView, because Android refuses window features requested
        // after content is added. The two flags make the view fullscreen and keep the screen on
        // while the exam is watched.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_kan_xue_you_3d);

        // Both extras are read only when present, but ConnectDevice dereferences bean a few lines
        // later, so callers must supply it.
        if (getIntent() != null) {
            if (getIntent().hasExtra("subject")) {
                subject = getIntent().getIntExtra("subject", 30);
            }
            if (getIntent().hasExtra("bean")) {
                bean = getIntent().getParcelableExtra("bean");
            }
        }

        context = this;
        initView();
        bindListener();

        preferences = getPreferences(Activity.MODE_PRIVATE);
        // The Unity player is created once per process on the application context and reused by
        // later instances of this screen. gles_mode comes from the player's own settings,
        // defaulting to 1.
        if (MyApplication.mUnityPlayer == null) {
            MyApplication.mUnityPlayer = new MyUnityPlayer(MyApplication.mainContext);
            int glesMode = MyApplication.mUnityPlayer.getSettings().getInt("gles_mode", 1);
            MyApplication.mUnityPlayer.init(glesMode, false);
            UnityCommunication.SetDebug(false);
        }
        mUnityPlayer = MyApplication.mUnityPlayer;
        if (mUnityPlayer != null) {
            // clientTcp is still null here in a new instance; connectServerRun hands the real
            // client to the player once it has built it.
            mUnityPlayer.setClientTcp(clientTcp);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View playerView = mUnityPlayer.getView();
            // FrameLayout draws children in order, so index 0 puts the Unity view beneath the
            // loading image and hint panels declared in the layout.
            mUnityLayout.addView(playerView, 0, lp);
            // A player already loaded by an earlier instance needs no loading image; otherwise the
            // image stays visible until onUnityLoaded hides it.
            if (mUnityPlayer.isLoadCompleted()) {
                mUnityLoadImg.setVisibility(View.GONE);
                UnityCommunication.SetMode(0);
            }

            // Hiding the image is posted to handler so it runs on the main thread whichever thread
            // reports the load, while the mode and entry calls go straight to UnityCommunication.
            mUnityPlayer.setListener(new MyUnityPlayer.UnityPlayerListener() {
                @Override
                public void onUnityLoaded() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mUnityLoadImg.setVisibility(View.GONE);
                        }
                    });
                    UnityCommunication.SetMode(0);
                    UnityCommunication.onEnter3DView();
                }
            });
            // Enters the 3D view now only when loading is already finished; in the other case the
            // listener above makes the same call when loading completes.
            if (mUnityPlayer.isLoadCompleted()) {
                UnityCommunication.onEnter3DView();
            } else {
                mUnityLoadImg.setBackgroundResource(R.mipmap.u3d_load_bg_vertical);
            }
        }
        // Starts with the rear camera; onInitData and onSwitchCamView later switch to the view the
        // device reports.
        UnityCommunication.SwitchToBackView(); // 切换到后方视角

        // 连接服务器
        ConnectDevice();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes rotation and other configuration changes to the player so the Unity surface can
        // adapt.
        if (mUnityPlayer != null) mUnityPlayer.configurationChanged(newConfig);
    }

    /**
     * Binds every view field from activity_kan_xue_you_3d. It must run before bindListener and
     * before any handler message or posted runnable touches these fields.
     */
    protected void initView() {
        // unity3D视图显示
        mUnityLayout = (FrameLayout) findViewById(R.id.unity_layout);
        mUnityLoadImg = (ImageView) findViewById(R.id.unity_load_img);
        mLoadLayout3d = (RelativeLayout) findViewById(R.id.load_layout_3d);
        mTextLoad3d = (TextView) findViewById(R.id.text_load_3d);
        mLayoutHint3d = (RelativeLayout) findViewById(R.id.layout_hint_3d);
        mTextHint3d = (TextView) findViewById(R.id.text_hint_3d);
        mBtnConnect = (Button) findViewById(R.id.btn_connect);
        // 角色主界面
        mImageHead = (ImageView) findViewById(R.id.live_head);
        mTextScore = (TextView) findViewById(R.id.live_zf);
        mTextExamTime = (TextView) findViewById(R.id.live_exam_time);
        mTextSpeed = (TextView) findViewById(R.id.live_speed);
        mTextEngSpeed = (TextView) findViewById(R.id.live_rmp);
        mTextGear = (TextView) findViewById(R.id.live_dw);
        mTextHandLock = (TextView) findViewById(R.id.live_handlock);
        mTextAction = (TextView) findViewById(R.id.live_cur_action);
        mTextKoufen = (TextView) findViewById(R.id.live_kf_text);
        mTextKaochang = (TextView) findViewById(R.id.text_kaochang);
        mTextLine = (TextView) findViewById(R.id.text_line);
    }

    /**
     * The button is visible only after a failure or disconnect (codes 5 and 6). A click starts a
     * fresh connect thread and hides the hint panel.
     */
    protected void bindListener() {
        // 连接设备端按钮
        mBtnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectDevice();
                Hide3dHintMessage();
            }
        });
    }

    // 连接设备端
    private void ConnectDevice() {
        // Shows the connecting overlay and starts a new thread on connectServerRun. Each call
        // creates a new thread, and the runnable closes any earlier client first, so each click
        // opens a fresh connection instead of reusing the old one.
        String deviceNo = (bean.getDeviceId() + 1000) + "";
        mTextLoad3d.setText("正在连接设备端" + deviceNo);
        mLoadLayout3d.setVisibility(View.VISIBLE);

        connectDevThread = new Thread(connectServerRun);
        connectDevThread.start();
    }

    // 连接设备端线程运行
    protected Runnable connectServerRun = new Runnable() {
        public boolean isRun = false;

        @Override
        public void run() {
            // Runs on connectDevThread. It closes the old client, creates a MyUnityMessageClient
            // for the logged-in user's id and the bean's device id, registers both listeners,
            // starts the client, and then waits for the head message.
            try {
                if (clientTcp != null) {
                    clientTcp.close();
                }
                // 连接一次服务器
                clientTcp = new MyUnityMessageClient("" + MyApplication.getMyApp().getUser_2().getUserId(), bean.getDeviceId());
                // Links player and client both ways: the player gets the new client, and the
                // client learns whether the 3D scene has already finished loading.
                mUnityPlayer.setClientTcp(clientTcp);
                clientTcp.setUnityLoaded(mUnityPlayer.isLoadCompleted());
                clientTcp.setMessageListener(new UnityMessageClientTcp.MessageListener() {
                    // On exam start, Unity updates begin, and the main thread loads the student's
                    // photo, hides the hint and fills in the score and venue name. The route is
                    // shown only for subject 30 and cleared otherwise. Both model checks then
                    // start, and their network requests complete asynchronously.
                    @Override
                    // 开始考试
                    public void onExamStart() {
                        UnityCommunication.onStartUpdateUnity();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                reqestImage(clientTcp.getStudentId(), mImageHead);
                                Hide3dHintMessage();
                                mTextScore.setText("" + clientTcp.getZhongfen());  // 更新得分
                                mTextKaochang.setText(clientTcp.getKaochangName());  // 考场名称
                                if (clientTcp.getSubject() == 30) {
                                    mTextLine.setText(clientTcp.getRouteName());  // 考场线路
                                } else {
                                    mTextLine.setText("");  // 考场线路
                                }
                            }
                        });
                        findServerCarModel(clientTcp);
                        FindServerVenueModel(clientTcp);
                    }

                    // On exam end, Unity stops updating and a hint with no button stays on screen
                    // until the next start.
                    @Override
                    // 结束考试
                    public void onExamEnd() {
                        UnityCommunication.onEndUpdateUnity();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Show3dHintMessage("考试已结束", null);
                            }
                        });
                    }

                    // 考试数据初始化
                    @Override
                    public void onInitData(String data) {
                        // The camera view and the initial data go to Unity first. Status 0 stops
                        // updates and shows a "not started" hint. Status 1 repeats the exam-start
                        // UI fill, adds the current action and loads both models. Any other status
                        // changes nothing further.
                        UnityCommunication.SwitchCamView(clientTcp.getCamView());
                        UnityCommunication.InitDatas(data);
                        if (clientTcp.getExamStatus() == 0) {  // 尚未开始考试
                            UnityCommunication.onEndUpdateUnity();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Show3dHintMessage("考试未开始", null);
                                }
                            });
                        } else if (clientTcp.getExamStatus() == 1) {  // 已开始考试
                            UnityCommunication.onStartUpdateUnity();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    reqestImage(clientTcp.getStudentId(), mImageHead);
                                    Hide3dHintMessage();
                                    mTextScore.setText("" + clientTcp.getZhongfen());  // 更新得分
                                    mTextKaochang.setText(clientTcp.getKaochangName());  // 考场名称
                                    if (clientTcp.getSubject() == 30) {
                                        mTextLine.setText(clientTcp.getRouteName());  // 考场线路
                                    } else {
                                        mTextLine.setText("");  // 考场线路
                                    }
                                    mTextAction.setText(clientTcp.getActName());
                                }
                            });
                            findServerCarModel(clientTcp);
                            FindServerVenueModel(clientTcp);
                        }
                    }

                    // The car status string goes to Unity on every call; the dashboard fields
                    // change only when a parsed TraceData object is also supplied.
                    @Override
                    public void onTraceData(TraceData traceData, String strCarData) {
                        UnityCommunication.UpdateUnityCarStatus(strCarData);  // 更新车辆数据
                        if (traceData != null) {
                            handler.post(new Runnable() {
                                // 更新车载参数
                                @Override
                                public void run() {
                                    // 更新考试用时
                                    long secs = (System.currentTimeMillis() - clientTcp.getExamStartTime()) / 1000;
                                    // Elapsed time is measured from the client's exam start time,
                                    // and hours wrap at 12. For example, 3725 s gives 5 s, 2 min
                                    // and 1 h, shown as "01:02:05", while 46800 s (13 h) shows as
                                    // "01:00:00".
                                    long seconds = secs % 60;
                                    long minutes = (secs / 60) % 60;
                                    long hours = (secs / 3600) % 12;
                                    //时间格式化
                                    DecimalFormat format = new DecimalFormat("00");
                                    // The "00" pattern pads each part to two digits, so 5 becomes
                                    // "05".
                                    String formatTime = format.format(hours) + ":" + format.format(minutes) + ":" + format.format(seconds);
                                    mTextExamTime.setText(formatTime); // 更新考试用时

                                    // 更新车速
                                    mTextSpeed.setText("" + (int) traceData.carSpeed);

                                    // 更新发动机转速
                                    mTextEngSpeed.setText("" + (int) traceData.engineSpeed);

                                    // 更新档位
                                    String textGear = "未知";
                                    // A positive value shows its gear number (2 shows as "2挡"),
                                    // zero shows neutral, and a negative value keeps the "未知"
                                    // text.
                                    if (traceData.dangWei > 0) {
                                        textGear = ((int) traceData.dangWei) + "挡";
                                    } else if (traceData.dangWei == 0) {
                                        textGear = "空挡";
                                    }
                                    mTextGear.setText(textGear);

                                    // 更新手刹
                                    String textHandlock = "放下";
                                    // true means the handbrake is pulled up; false keeps the
                                    // default "放下".
                                    if (traceData.handLock) {
                                        textHandlock = "拉起";
                                    }
                                    mTextHandLock.setText(textHandlock);
                                }
                            });
                        }
                    }

                    // 切换视角
                    @Override
                    public void onSwitchCamView(int camView) {
                        UnityCommunication.SwitchCamView(camView);
                    }

                    // 线路改变
                    @Override
                    public void onRouteChanged(String routeName) {
                        // The route name from the client replaces the line text on the main
                        // thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTextLine.setText(routeName);
                            }
                        });
                    }
                });

                // Action text, penalty items and the total score from the client each update one
                // view, posted to the main thread.
                clientTcp.setTraceDataListener(new TraceData.TraceDataListener() {
                    @Override
                    public void onHuicheDistance(int distance) {

                    }

                    @Override
                    public void onKeepLineDistance(int left, double right) {

                    }

                    @Override
                    public void onParkCarDistance(int left, int right) {

                    }

                    @Override
                    public void onAction(final int num, final String str) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTextAction.setText(str);
                            }
                        });
                    }

                    // Each penalty is queued at once. A display chain starts only when the penalty
                    // text is empty, which means no chain is running, so a burst is shown one item
                    // at a time, 3 seconds apart, instead of each one overwriting the last. For
                    // example, two penalties arriving together show the first at once, the second
                    // 3 s later, and the text clears 3 s after that.
                    @Override
                    public void onKoufen(final String str) {
                        koufenQueue.add(str);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mTextKoufen.getText().length() == 0) {
                                    ShowKoufen();
                                }
                            }
                        });
                    }

                    @Override
                    public void onZhongfen(final int zhongfen) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTextScore.setText("" + zhongfen);
                            }
                        });
                    }

                    @Override
                    public void onStartAudio(String str) {

                    }
                });

                // The client receives the same handler; this is the path by which connection
                // results can reach handleMessage.
                clientTcp.setHandler(handler);
                clientTcp.start();    // 启动服务

                // Polls every 100 ms until the client has a head message. After 20 s it sends code
                // 5 and ends the thread. Every 6 s, if the client reports being connected, it
                // calls connect again. If the client reports connected throughout, connect is
                // retried at about 6, 12 and 18 s, and failure is reported just after 20 s.
                long startTime = System.currentTimeMillis();
                long lastConnectTime = System.currentTimeMillis();
                while (clientTcp.getHeadMessage() == null) {        // 头消息为空，不断刷新连接
                    if (System.currentTimeMillis() - startTime > 20000) {
                        handler.sendEmptyMessage(5);  // 连接失败
                        return;
                    }
                    if (System.currentTimeMillis() - lastConnectTime > 6000 && clientTcp.isConnected()) {
                        clientTcp.connect();  // 再次尝试连接
                        lastConnectTime = System.currentTimeMillis();   // 记录连接时间
                    }
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    // 获取服务器车模版本号，必要时下载车模
    private void findServerCarModel(final UnityMessageClientTcp tcp) {
        // The model name must be a single path component, because it becomes part of the zip name,
        // the download URL and the local model folder. If it fails this check, a missing-model
        // hint is shown and nothing is requested.
        final String carModel = tcp.getCarModel();
        if (!isPlainFileName(carModel)) {
            Show3dHintMessage("车模文件不存在", null);
            return;
        }

        HashMap<String, Object> param = new HashMap<>();
        param.put("fileName", carModel + ".zip");
        param.put("devType", "1");
        // The version lookup sends the zip name, device type 1 and the user's token. A failed
        // request only runs JsonCallBack's default error handling and leaves the current hint
        // unchanged.
        OkGo.<BaseResult<String>>get(MODEL_SERVER_URL + "3DCarModel/version")
                .params("fileName", carModel + ".zip")
                .params("devType", "1")
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new JsonCallBack<BaseResult<String>>() {
                    @Override
                    public void onError(Response<BaseResult<String>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<String>> response) {
                        if (response != null && response.body() != null) {
                            // The result field is itself a JSON string, parsed a second time here
                            // to read the server's version number.
                            JSONObject result = JSONObject.parseObject(response.body().getResult());
                            int serverCarModelVsersion = result.getInteger("version");
                            // A version never stored reads as 0, so the first check downloads
                            // whenever the server reports a version above 0.
                            int localCarModelVsersion = preferences.getInt(getCar3DVersionKey(carModel), 0);

                            String localCarModelPath = PathHelper.get3DCarPath(tcp.getCarModel());  // 车模本地存放文件夹
                            boolean enableDownLoad = false;
                            // 车模文件不存在或本地版本号比较低
                            if (!new File(localCarModelPath).exists() || serverCarModelVsersion > localCarModelVsersion) {
                                enableDownLoad = true;
                            }

                            if (enableDownLoad) {  // 车模文件不存在或本地版本号比较低，则下载车模文件
                                final String fileName = carModel + ".zip";
                                // The download sign is the MD5 of the zip name immediately
                                // followed by the salt.
                                String sign = MD5Util.MD5Encode(fileName + FILE_SIGN_SALT);
                                final String downloadURL = MODEL_SERVER_URL + "download3DCarModel/" + fileName + "?sign=" + sign + "&devType=1";
                                Show3dHintMessage("正在下载车模(" + carModel + ")。。。 0%", null);
                                // The zip is saved in PathHelper's download directory under
                                // fileName, and the request is tagged "download".
                                OkGo.<File>get(downloadURL)
                                        .tag("download")
                                        .execute(new FileCallback(PathHelper.getDownloadDir(), fileName) {
                                            @Override
                                            public void onStart(Request<File, ? extends Request> request) {
                                                super.onStart(request);
                                            }

                                            @Override
                                            public void onError(Response<File> response) {
                                                super.onError(response);
                                            }

                                            @Override
                                            public void downloadProgress(Progress progress) {
                                                super.downloadProgress(progress);
                                                // fraction runs from 0 to 1 and is truncated, so
                                                // 0.456 shows as 45%.
                                                int value = (int) (progress.fraction * 100);
                                                Show3dHintMessage("正在下载车模(" + carModel + ")。。。 " + value + "%", null);
                                            }

                                            @Override
                                            public void onSuccess(Response<File> response) {
                                                Show3dHintMessage("车模(" + carModel + ")下载完成，正在解压。。。", null);
                                                // The old model folder is removed before unzipping,
                                                // so files from an earlier version cannot mix with
                                                // the new ones.
                                                String outputDir = PathHelper.get3DCarPath(carModel);
                                                FileUtil.removeFile(outputDir);
                                                ApacheZipFilesUtil.unzip(response.body(), outputDir, new ApacheZipFilesUtil.ZipFileCallback() {
                                                    @Override
                                                    public void onProgress(String s, int i) {
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        Log.d("Kanxueyou3DActivity", "onSuccess: " + "解压完成");
                                                        FileUtil.removeFile(PathHelper.getDownloadDir() + "/" + fileName);
                                                        // The version is saved only after a successful unzip
                                                        // and load, so a failed unzip leaves the old number,
                                                        // and the next check downloads again.
                                                        loadCar();  // 加载车模
                                                        // 保存车模版本号
                                                        SharedPreferences.Editor editor = preferences.edit();
                                                        editor.putInt(getCar3DVersionKey(carModel), serverCarModelVsersion);
                                                        editor.apply();
                                                    }

                                                    @Override
                                                    public void onFailed(String s) {
                                                        ErrorHandler.showError("解压失败" + s);
                                                    }
                                                });
                                            }
                                        });
                            } else {  // 车模文件存在，且本地版本号比较高或相等
                                // A local copy that exists and is not older than the server's is
                                // loaded without downloading.
                                loadCar();
                            }
                        }
                    }
                });
    }

    private void loadCar() {
        // Reads the model name from clientTcp, not from a parameter, so it loads the current
        // client's model. The missing-file hint stays on screen if the model file is absent after
        // unzipping.
        Show3dHintMessage("正在加载车模(" + clientTcp.getCarModel() + ")。。。", null);
        String outputPath = PathHelper.get3DCarModelPath(clientTcp.getCarModel());
        if (new File(outputPath).exists()) {
            UnityCommunication.LoadCar(outputPath);
            Hide3dHintMessage();
        } else {
            Show3dHintMessage("车模文件不存在", null);
        }
    }

    /**
     * Last venue version reported by the server, -1 before any response. deleteOldVenue reads it
     * after an unzip to choose which files to remove.
     */
    protected int serverVenueVersion = -1;

    // 获取服务器场地版本号
    private void FindServerVenueModel(final UnityMessageClientTcp tcp) {
        // Only subjects 20 and 30 map to a query value; for any other subject this stays null.
        String subject = null;
        if (tcp.getSubject() == 20) {
            subject = "20";
        } else if (tcp.getSubject() == 30) {
            subject = "30";
        }
        // The list request is signed with the MD5 of the area code plus salt, and it filters by
        // subject, device type 1 and venue name.
        OkGo.<BaseResult<String>>get(MODEL_SERVER_URL + "getSiteModelList/" + tcp.getAreaCode())
                .params("sign", MD5Util.MD5Encode(tcp.getAreaCode() + FILE_SIGN_SALT))
                .params("subject", subject)
                .params("devType", "1")
                .params("siteName", tcp.getVenueName())
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new JsonCallBack<BaseResult<String>>() {
                    @Override
                    public void onError(Response<BaseResult<String>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<String>> response) {
                        if (response != null && response.body() != null) {
                            JSONObject result = JSONObject.parseObject(response.body().getResult());
                            JSONArray modelList = (JSONArray) result.get("modelList");
                            if (modelList != null && modelList.size() > 0) {
                                // Only the first entry of the list is used for the version check
                                // and the download.
                                JSONObject jsonObject = (JSONObject) modelList.get(0);
                                serverVenueVersion = jsonObject.getInteger("version");
                                int currentVenueVersion = getLocalVenueVersion();
                                // Downloads only when the server version is strictly newer: local
                                // 4 with server 5 downloads, while equal versions load the local
                                // copy. For subjects other than 20 and 30 the local version is -1,
                                // so any server version of 0 or more downloads.
                                if (serverVenueVersion > currentVenueVersion) { // 服务器最新版本号比较高，则下载最新版本场模
                                    String fileName = jsonObject.getString("fileName");
                                    // The server-supplied file name passes the same
                                    // single-component check as the car model, since it becomes
                                    // part of the saved file path and the URL.
                                    if (!isPlainFileName(fileName)) {
                                        Show3dHintMessage("场地不存在，请联系管理员上传3D场地", null);
                                        return;
                                    }
                                    // This sign hashes area code, file name and salt together,
                                    // unlike the list request, which hashes only the area code and
                                    // salt.
                                    String sign = MD5Util.MD5Encode(tcp.getAreaCode() + fileName + FILE_SIGN_SALT);
                                    String downloadURL = MODEL_SERVER_URL + "downloadSiteModel/" + tcp.getAreaCode() + "/" + fileName + "?sign=" + sign + "&subject=";
                                    if (tcp.getSubject() == 20) {
                                        downloadURL += "20";
                                    } else if (tcp.getSubject() == 30) {
                                        downloadURL += "30";
                                    }
                                    downloadURL += "&devType=1";

                                    Show3dHintMessage("正在下载场地(" + fileName + ")。。。 0%", null);
                                    OkGo.<File>get(downloadURL)
                                            .tag("download")
                                            .execute(new FileCallback(PathHelper.getDownloadDir(), fileName) {
                                                @Override
                                                public void onStart(Request<File, ? extends Request> request) {
                                                    super.onStart(request);
                                                }

                                                @Override
                                                public void onError(Response<File> response) {
                                                    super.onError(response);
                                                }

                                                @Override
                                                public void downloadProgress(Progress progress) {
                                                    super.downloadProgress(progress);
                                                    int value = (int) (progress.fraction * 100);
                                                    Show3dHintMessage("正在下载场地(" + fileName + ")。。。 " + value + "%", null);
                                                }

                                                @Override
                                                public void onSuccess(Response<File> response) {
                                                    Show3dHintMessage("场地(" + fileName + ")下载完成，正在解压。。。", null);
                                                    // Unzips into the subject's venue directory without
                                                    // clearing it first; deleteOldVenue removes earlier
                                                    // versions only after the unzip succeeds.
                                                    String outputDir = "";
                                                    if (tcp.getSubject() == 20) {
                                                        outputDir = PathHelper.getK2VenueDir();
                                                    } else if (tcp.getSubject() == 30) {
                                                        outputDir = PathHelper.getK3VenueDir();
                                                    }
                                                    ApacheZipFilesUtil.unzip(response.body(), outputDir, new ApacheZipFilesUtil.ZipFileCallback() {
                                                        @Override
                                                        public void onProgress(String s, int i) {
                                                        }

                                                        @Override
                                                        public void onSuccess() {
                                                            Log.d("Kanxueyou3DActivity", "onSuccess: " + "解压完成");
                                                            // Order matters: the downloaded zip is deleted,
                                                            // stale versions are removed using
                                                            // serverVenueVersion, and only then is the venue
                                                            // loaded.
                                                            FileUtil.removeFile(PathHelper.getDownloadDir() + "/" + fileName);
                                                            deleteOldVenue(tcp);  // 删除旧版场地
                                                            LoadVenue();
                                                        }

                                                        @Override
                                                        public void onFailed(String s) {
                                                            ErrorHandler.showError("解压失败" + s);
                                                        }
                                                    });
                                                }
                                            });
                                } else {  // 本地场模版本号比较高
                                    LoadVenue();
                                }
                            } else {
                                // An empty or missing modelList means the server has no venue
                                // model for this area, subject and venue name.
                                Show3dHintMessage("场地不存在，请联系管理员上传3D场地", null);
                            }
                        }
                    }
                });
    }

    // 获取本地场地版本号
    private int getLocalVenueVersion() {
        // Asks PathHelper for the installed version of the client's venue under the matching
        // subject directory, and returns -1 for any other subject.
        if (clientTcp.getSubject() == 20) {
            return PathHelper.getK2VenueModelVersion(clientTcp.getVenueName());
        } else if (clientTcp.getSubject() == 30) {
            return PathHelper.getK3VenueModelVersion(clientTcp.getVenueName());
        }
        return -1;
    }

    /**
     * Removes each file PathHelper lists for this venue name and serverVenueVersion; subjects
     * other than 20 and 30 remove nothing.
     */
    private void deleteOldVenue(UnityMessageClientTcp tcp) {
        if (tcp.getSubject() == 20) {
            for (File file : PathHelper.getK2OldVenueModelFiles(tcp.getVenueName(), serverVenueVersion)) {
                FileUtil.removeFile(file);
            }
        } else if (tcp.getSubject() == 30) {
            for (File file : PathHelper.getK3OldVenueModelFiles(tcp.getVenueName(), serverVenueVersion)) {
                FileUtil.removeFile(file);
            }
        }
    }

    private void LoadVenue() {
        // Picks the venue file by subject. If the file exists, it hides the hint and passes the
        // path with the venue's X and Y bounds to Unity; otherwise it shows a missing-venue hint.
        Show3dHintMessage("正在加载场地(" + clientTcp.getVenueName() + ")。。。", null);
        String path = "";
        if (clientTcp.getSubject() == 20) {
            path = PathHelper.getK2VenueModelPath(clientTcp.getVenueName());
        } else if (clientTcp.getSubject() == 30) {
            path = PathHelper.getK3VenueModelPath(clientTcp.getVenueName());
        }
        if (new File(path).exists()) {
            Hide3dHintMessage();
            UnityCommunication.LoadVenue(path,
                    clientTcp.getVenueMinX(), clientTcp.getVenueMaxX(),
                    clientTcp.getVenueMinY(), clientTcp.getVenueMaxY());
        } else {
            Show3dHintMessage("场地(" + clientTcp.getVenueName() + ")不存在", null);
        }
    }

    /**
     * Penalty texts waiting to be shown. The queue is concurrent because onKoufen adds to it
     * directly inside the callback, while ShowKoufen polls it on the main thread.
     */
    Queue<String> koufenQueue = new ConcurrentLinkedQueue<>();

    /**
     * Takes one penalty, shows its text, and fetches an audio clip named by the MD5 of that text,
     * which SoundUtil plays once downloaded. It then calls itself again after 3 s. An empty queue
     * clears the text, which ends the chain and lets the next onKoufen start a new one.
     */
    private void ShowKoufen() {
        String str = koufenQueue.poll();
        if (str != null) {
            String filename = MD5Util.MD5Encode(str);
            OkGo.<File>get("https://media.example/resources/koufen/" + filename + ".wav")
                    .execute(new FileCallback() {
                        @Override
                        public void onSuccess(Response<File> response) {
                            File file = response.body();
                            String path = file.getAbsolutePath();
                            SoundUtil.getInstance().setDataSource(path, null);
                            SoundUtil.getInstance().start();
                        }

                        @Override
                        public void onError(Response<File> response) {
                            super.onError(response);
                        }
                    });

            mTextKoufen.setText(str);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShowKoufen();
                }
            }, 3000);
        } else {
            mTextKoufen.setText("");
        }
    }

    /**
     * Posts the change, so callers on any thread can use it. A null or empty buttonText hides the
     * reconnect button; any other value shows it with that label.
     */
    private void Show3dHintMessage(final String str, final String buttonText) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mLayoutHint3d.setVisibility(View.VISIBLE);
                mTextHint3d.setText(str);
                if (buttonText != null && buttonText.length() > 0) {
                    mBtnConnect.setVisibility(View.VISIBLE);
                    mBtnConnect.setText(buttonText);
                } else {
                    mBtnConnect.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Also posted, so a hide issued after a show is applied after it in the handler's queue order.
     */
    private void Hide3dHintMessage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mLayoutHint3d.setVisibility(View.GONE);
            }
        });
    }

    // 权限请求结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override protected void onResume()
    {
        super.onResume();
        // The shared player follows this activity's resume and pause, keeping Unity rendering only
        // while the screen is in front.
        if (mUnityPlayer != null) mUnityPlayer.resume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override protected void onPause()
    {
        super.onPause();
        if (mUnityPlayer != null) mUnityPlayer.pause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mUnityPlayer != null) mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical trim level asks the player to free memory; other levels go
        // only to super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            if (mUnityPlayer != null) mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void finish() {
        // Closes the client, then releases the shared player's view: it pauses the player,
        // detaches the view so a later instance can add it to its own layout, and stops Unity
        // updates. The player itself is kept in MyApplication for reuse.
        super.finish();
        if (clientTcp != null) {
            clientTcp.close();
        }

        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
            mUnityLayout.removeView(mUnityPlayer.getView());
            UnityCommunication.onEndUpdateUnity();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The photo URL is USERPhotoURL plus the MD5 of "zxc_wx_" followed by the user id, with ".jpg"
     * added; Glide loads it into the given view.
     */
    public void reqestImage(int userId, ImageView headView) {
        GlideImageLoader.loadImage(this, URLConfig.USERPhotoURL + MD5Util.MD5Encode("zxc_wx_" + userId) + ".jpg", headView);
    }

    /**
     * One preference key per model name: model "C1" stores its version under "C1_v".
     */
    protected String getCar3DVersionKey(String carmodel) {
        return carmodel + "_v";
    }

    // 文件名只能是单个路径分量
    private static boolean isPlainFileName(String name) {
        // Accepts a name only if File.getName returns it unchanged: "car.zip" passes, while "a/b"
        // and "../x" fail because getName strips their directories, and ".", ".." and empty names
        // are rejected outright.
        return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }
}
