/*
 * Plays a single video in full screen. onCreate blocks screenshots, reads the video address,
 * cover, orientation flag, subject and freeSkill values from the launching Intent, and then calls
 * play(), which configures the JzPlayer view and starts it straight into full-screen mode through
 * a proxy address. The back icon finishes the screen, onStop pauses and releases the player, and
 * onDestroy releases every Jzvd player and drops the view reference. Extras missing from the
 * Intent keep the field defaults "1", 1 and false.
 */
package com.evbelor.student;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.statusutil.StatusBarUtil;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.videopreload.VideoPreLoadModel;
import com.evbelor.student.videopreload.VideoProxyHelper;
import com.evbelor.student.view.JzPlayer;
import com.evbelor.student.view.OnPlayerPlayListener;

public class FullScreenPlayActivity extends BaseActivity {
    OnPlayerPlayListener notVipPlayListener;
    JzPlayer videoPlayerStandard;
    /**
     * "0" selects portrait full screen; any other value, including the default "1", selects
     * landscape.
     */
    private String lands = "1";
    String vodVerticalCover, url;
    ImageView title_back_icon;
    int subject = 1;
    private boolean freeSkill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is added before super.onCreate so the window is secure from its first frame,
        // which keeps its content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_play);
        if (SkinManager.getInstance().isExternalSkin()) {
            StatusBarUtil.setStatusBarDarkTheme(FullScreenPlayActivity.this, true);
            StatusBarUtil.setStatusBarColor(FullScreenPlayActivity.this, Color.TRANSPARENT);
        }
        videoPlayerStandard = findViewById(R.id.videoView);
        title_back_icon = findViewById(R.id.title_back_icon);
        title_back_icon.setOnClickListener(this);

        if (getIntent() != null) {
            if (getIntent().hasExtra("lands")) {
                lands = getIntent().getStringExtra("lands");
            }
            if (getIntent().hasExtra("vodVerticalCover")) {
                vodVerticalCover = getIntent().getStringExtra("vodVerticalCover");
            }
            if (getIntent().hasExtra("url")) {
                url = getIntent().getStringExtra("url");
            }
            if (getIntent().hasExtra("subject")) {
                subject = getIntent().getIntExtra("subject", 1);
            }
            if (getIntent().hasExtra("freeSkill")) {
                freeSkill = getIntent().getBooleanExtra("freeSkill", false);
            }
        }
        play();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_back_icon) {
            finish();
        }
    }

    private void play() {
        // The orientation constants are static on JzvdStd, so this choice holds for every player
        // opened afterwards, not only this one.
        if (lands.equals("0")) {
            JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        videoPlayerStandard.setLands(lands);
        videoPlayerStandard.setVodVerticalCover(vodVerticalCover);
        videoPlayerStandard.setUrl(url);
        videoPlayerStandard.setSubject(subject);
        videoPlayerStandard.setFreeSkill(freeSkill);
        VideoPreLoadModel videoPreLoadModel = new VideoPreLoadModel(url);
        // Playback uses the address that VideoProxyHelper returns for the original url, not url
        // itself; the plain url is still given to the player by setUrl above.
        String proxyUrl = VideoProxyHelper.getInstance().getProxyUrl(videoPreLoadModel);
        videoPlayerStandard.setUp(proxyUrl, "", 0);
        videoPlayerStandard.startVideo();
        // startVideo runs before startWindowFullscreen, so playback begins first and the player
        // then switches to the orientation chosen above.
        videoPlayerStandard.startWindowFullscreen();
        videoPlayerStandard.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideImageLoader.loadImage(this, vodVerticalCover, videoPlayerStandard.thumbImageView);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (videoPlayerStandard != null) {
                // Pause comes before release, and the try block keeps an exception thrown by the
                // player from escaping the lifecycle callback.
                videoPlayerStandard.pause();
            }
            if (videoPlayerStandard != null) {
                videoPlayerStandard.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // releaseAllVideos clears any Jzvd player that is still active, and the field is then
            // set to null so the view is not held after the activity is gone.
            Jzvd.releaseAllVideos();
            if (videoPlayerStandard != null) {
                videoPlayerStandard.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoPlayerStandard = null;
    }
}
