/*
 * Shows a loading image and hint, fetches the recorded track of one exam from the score service,
 * and plays it in a Unity view that the whole app shares through MyApplication.mUnityPlayer.
 * Playback needs two events: the track response stored in trackData, and the Unity scene reporting
 * that it has loaded. Each event calls sendTrack, and the guard there lets only the later call
 * through. Lifecycle callbacks are forwarded to the shared player, and finish detaches the player
 * so it can be attached again on a later visit.
 */
package com.evbelor.student.activity.me;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.config.Config;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.unity3d.player.MyUnityPlayer;
import com.unity3d.player.comunication.ExamReplayUnityComm;
import com.unity3d.player.comunication.UnityCommunication;

import okhttp3.RequestBody;

/**
 * 3D replay of one device exam, opened from the score web page (on3DScoreTrack): the exam's
 * recorded track is fetched by scoreId and played in the Unity view in replay mode.
 */
public class User3DTrackActivity extends BaseActivity {
    /**
     * Mode value handed to ExamReplayUnityComm.SetMode just before the track data is sent.
     */
    private static final int MODE_REPLAY = 1;

    /**
     * Default subject; onCreate replaces it with the "subject" extra, or keeps 20 when the intent
     * has none.
     */
    int subject = 20;
    String scoreId;
    String userCode;
    String free;
    String tracked;
    String ver;

    FrameLayout mUnityLayout;
    ImageView mUnityLoadImg;
    TextView mTextHint;
    MyUnityPlayer mUnityPlayer;
    /**
     * JSON text returned by the track request; it stays null until a successful response, and that
     * null keeps sendTrack from starting playback early.
     */
    String trackData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from sleeping while the user watches the replay without touching the
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_user_3d_track);

        // These values are read once and used only to build the request body in getTrack.
        subject = getIntent().getIntExtra("subject", 20);
        scoreId = getIntent().getStringExtra("scoreId");
        userCode = getIntent().getStringExtra("userCode");
        free = getIntent().getStringExtra("free");
        tracked = getIntent().getStringExtra("tracked");
        ver = getIntent().getStringExtra("ver");

        mUnityLayout = (FrameLayout) findViewById(R.id.unity_layout);
        mUnityLoadImg = (ImageView) findViewById(R.id.unity_load_img);
        mTextHint = (TextView) findViewById(R.id.text_hint_3d);

        // The player is created and initialised only the first time; later visits reuse the
        // instance kept in MyApplication, so its scene may already be loaded.
        if (MyApplication.mUnityPlayer == null) {
            MyApplication.mUnityPlayer = new MyUnityPlayer(MyApplication.mainContext);
            // gles_mode is read from the player's own settings, with 1 as the default, and passed
            // to init.
            int glesMode = MyApplication.mUnityPlayer.getSettings().getInt("gles_mode", 1);
            MyApplication.mUnityPlayer.init(glesMode, false);
            UnityCommunication.SetDebug(false);
        }
        mUnityPlayer = MyApplication.mUnityPlayer;
        // Index 0 puts the Unity view beneath the load image and the hint in the FrameLayout, so
        // those two stay drawn over it.
        mUnityLayout.addView(mUnityPlayer.getView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mUnityPlayer.setListener(new MyUnityPlayer.UnityPlayerListener() {
            @Override
            public void onUnityLoaded() {
                // Hides the load image and tries playback through runOnUiThread, because both
                // touch views; if the track has not arrived yet, sendTrack does nothing and the
                // network callback starts playback later.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUnityLoadImg.setVisibility(View.GONE);
                        sendTrack();
                    }
                });
            }
        });
        // When the shared player already finished loading on an earlier visit, the load image is
        // hidden at once, and playback starts when the track response calls sendTrack and finds
        // isLoadCompleted true.
        if (mUnityPlayer.isLoadCompleted()) {
            mUnityLoadImg.setVisibility(View.GONE);
        } else {
            mUnityLoadImg.setBackgroundResource(R.mipmap.u3d_load_bg_vertical);
        }
        showHint("正在获取考试轨迹。。。");
        // The request starts only after the listener is set, so whichever of the two events comes
        // second finds the other's state already in place.
        getTrack();
    }

    private void getTrack() {
        // The body carries the ids from the intent, fixed source and platform values, and
        // Config.questionBank under both carType and questionBank.
        JSONObject object = new JSONObject();
        object.put("scoreId", scoreId);
        object.put("userId", userCode);
        object.put("subject", subject);
        object.put("free", free);
        object.put("tracked", tracked);
        object.put("ver", ver);
        object.put("source", "app");
        object.put("platform", "android");
        object.put("carType", Config.questionBank);
        object.put("questionBank", Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, object.toJSONString());
        // The user's token goes in the "token" header; the result field of the response holds the
        // whole track as one string.
        OkGo.<BaseResult<String>>post("https://api.example/scloud/userservice/app/stu/score/track")
                .upRequestBody(body)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new JsonCallBack<BaseResult<String>>() {
                    @Override
                    public void onSuccess(Response<BaseResult<String>> response) {
                        // Success needs code 1 and a non-null result. Anything else leaves
                        // trackData null and shows a failure hint, with the server message
                        // appended after a full-width colon when a body exists.
                        if (response != null && response.body() != null && response.body().getCode() == 1
                                && response.body().getResult() != null) {
                            trackData = response.body().getResult();
                            mTextHint.setVisibility(View.GONE);
                            sendTrack();
                        } else {
                            showHint("获取考试轨迹失败" + (response != null && response.body() != null ? "：" + response.body().getMessage() : ""));
                        }
                    }

                    @Override
                    public void onError(Response<BaseResult<String>> response) {
                        // Network and parse errors keep the base callback's handling, then show a
                        // generic failure hint.
                        super.onError(response);
                        showHint("获取考试轨迹失败，请稍后重试");
                    }
                });
    }

    /** Plays the track once both the track and the 3D scene are there. */
    private void sendTrack() {
        // Called from both the load callback and the track response, and each condition here
        // covers one of them, so a call that comes too early is simply skipped.
        if (trackData != null && mUnityPlayer != null && mUnityPlayer.isLoadCompleted()) {
            // The mode is set before InitDatas so that the data is played as a replay.
            ExamReplayUnityComm.SetMode(MODE_REPLAY);
            ExamReplayUnityComm.InitDatas(trackData);
        }
    }

    /**
     * Makes the hint visible again, since a successful response hides it.
     */
    private void showHint(String text) {
        mTextHint.setVisibility(View.VISIBLE);
        mTextHint.setText(text);
    }

    /**
     * Each lifecycle override below forwards to the shared player when one exists, so Unity
     * renders, pauses and frees memory in step with this screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null) mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUnityPlayer != null) mUnityPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mUnityPlayer != null) mUnityPlayer.pause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mUnityPlayer != null) mUnityPlayer.lowMemory();
    }

    @Override
    public void finish() {
        super.finish();
        // Tells Unity the 3D screen is closing and drops this screen's listener, so the shared
        // player no longer calls into it. It then pauses rendering and removes the view from this
        // layout, because a view can have only one parent and onCreate adds it again on the next
        // visit.
        if (mUnityPlayer != null) {
            ExamReplayUnityComm.OnExite3D();
            mUnityPlayer.setListener(null);
            mUnityPlayer.pause();
            mUnityLayout.removeView(mUnityPlayer.getView());
        }
    }
}
