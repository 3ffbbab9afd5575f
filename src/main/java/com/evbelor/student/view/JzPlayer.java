/*
 * Video player built on JzvdStd that plays only when the user is a VIP for its subject or
 * freeSkill is set, and that opens FullScreenPlayActivity for fullscreen, passing along the URL,
 * subject, cover and orientation mode. The setters must be called before playback, since onClick,
 * startVideo and the fullscreen paths read those fields. lands "0" selects portrait fullscreen and
 * any other value landscape; the choice is written into the JzvdStd static orientation fields that
 * every player shares.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.evbelor.student.FullScreenPlayActivity;
import com.evbelor.student.R;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.videopreload.VideoPreLoader;

/**
 * 视频组件
 */
public class JzPlayer extends JzvdStd {
    /**
     * Told onStartPlay after each start-button click and onNotVipPlay when startVideo refuses to
     * play.
     */
    OnPlayerPlayListener notVipPlayListener;
    String url;
    /**
     * Extra value from the latest onInfo callback.
     */
    int rotation;
    private String lands = "1";
    /**
     * Subject checked with isSubjectVip; defaults to 1.
     */
    int subject = 1;
    /**
     * When true, playback and fullscreen skip the VIP check.
     */
    private boolean freeSkill;
    String vodVerticalCover;

    public JzPlayer(Context context) {
        super(context);
    }

    public JzPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setLands(String lands) {
        this.lands = lands;

    }

    public void setUrl(String url) {
        this.url = url;

    }


    public void setSubject(int subject) {
        this.subject = subject;

    }

    public void setFreeSkill(boolean freeSkill) {
        this.freeSkill = freeSkill;
    }

    public void setVodVerticalCover(String vodVerticalCover) {
        this.vodVerticalCover = vodVerticalCover;
    }

    public void setNotVipPlayListener(OnPlayerPlayListener notVipPlayListener) {
        this.notVipPlayListener = notVipPlayListener;
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        rotation = extra;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // super.onClick has already handled the click; these ids need nothing more here.
        if (i == R.id.thumb || i == R.id.surface_container || i == R.id.back || i == R.id.back_tiny || i == R.id.clarity || i == R.id.retry_btn) {
        } else if (i == R.id.start) {

            if (lands.equals("0")) {
                JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                // Fullscreen opens unless currentScreen is 0 and currentState is 5 at the same
                // time, and only for a VIP or a free video.
                if (currentScreen != 0 || currentState != 5) {

                    if (MyApplication.getMyApp().getUser_2().isSubjectVip(subject) || freeSkill) {
                        goFullScreentPlay();
                    }
                }
            } else {
                JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            // Runs for both orientation modes, whatever the VIP status.
            if (notVipPlayListener != null) {
                notVipPlayListener.onStartPlay();
            }
        } else if (i == R.id.fullscreen) {

            // Inside the fullscreen activity the button does nothing extra, which keeps that
            // activity from opening itself again.
            if (getContext() instanceof FullScreenPlayActivity) {
            } else {
                goFullScreentPlay();
            }
        }
    }

    private void goFullScreentPlay() {
        // Same guard as the fullscreen click, needed because the start-button path calls this
        // without checking.
        if (getContext() instanceof FullScreenPlayActivity) {

        } else {
            Intent intent = new Intent(getContext(), FullScreenPlayActivity.class);
            intent.putExtra("lands", lands);
            intent.putExtra("vodVerticalCover", vodVerticalCover);
            intent.putExtra("url", url);
            intent.putExtra("subject", subject);
            intent.putExtra("freeSkill", freeSkill);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void startVideo() {
        // Any preload of this URL is cancelled before playing, whether or not playback is allowed.
        VideoPreLoader.getInstance().cancelPreloadURLIfNeeded(url);

        // Without VIP status or freeSkill, super.startVideo is never called, so nothing plays and
        // only the listener hears about it.
        if (!(MyApplication.getMyApp().getUser_2().isSubjectVip(subject) || freeSkill)) {
            if (notVipPlayListener != null) {
                notVipPlayListener.onNotVipPlay();
            }
        } else {
            super.startVideo();
        }
    }

    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen);

    }

    @Override
    public void startWindowFullscreen() {
        // The orientations are set before super so the fullscreen window is created with this
        // video's mode.
        if (lands.equals("0")) {
            JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        super.startWindowFullscreen();

        // The second-floor player registered by super gets the vertical cover as its thumbnail.
        Jzvd second = JzvdMgr.getSecondFloor();
        if (second != null && second instanceof JzvdStd) {
            JzvdStd secondJzvdStd = (JzvdStd) second;
            GlideImageLoader.loadImage(getContext(), vodVerticalCover, secondJzvdStd.thumbImageView);
        }
    }


    @Override
    public void playOnThisJzvd() {

        super.playOnThisJzvd();

    }

    @Override
    public void startWindowTiny() {

        super.startWindowTiny();



    }

    public void pause(){
        // Acts only when currentState is 3: it reports event 3, pauses the shared media manager
        // and switches the UI to the paused state. In any other state the call does nothing.
        if (currentState == 3) {
            onEvent(3);
            Log.d("JZVD", "pauseVideo [" + this.hashCode() + "] ");
            JZMediaManager.pause();
            onStatePause();
        }
    }
}
