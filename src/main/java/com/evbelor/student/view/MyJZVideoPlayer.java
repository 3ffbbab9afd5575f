/*
 * Customises the JZVideo standard player. It uses its own layout and start-button images, notifies
 * an optional listener when playback completes on its own, and makes a tap on the video surface
 * act like the start button. Before playback starts, it passes the URL given to setUrl to
 * VideoPreLoader's cancelPreloadURLIfNeeded.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.evbelor.student.R;
import com.evbelor.student.videopreload.VideoPreLoader;

/**
 * 对视频播放组件进行自定义
 */
public class MyJZVideoPlayer extends JzvdStd {

    OnMyJZVideoPlayerCompletionListener completionListener;
    /**
     * Set only through setUrl; setUp does not store its url here, so callers must set both.
     */
    private String url;

    public MyJZVideoPlayer(Context context) {
        super(context);
    }

    public MyJZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOnCompletionListener(OnMyJZVideoPlayerCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    /**
     * 设置播放Url
     *
     * @param url
     * @param title
     * @param screen
     */
    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen);
    }

    /**
     * 播放完成
     */
    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // The listener fires only here, when playback reaches its end, and not from onCompletion.
        if (completionListener != null)
            completionListener.onCompletion();
    }

    /**
     * 播放完成后处理
     */
    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();

    }

    @Override
    public void startVideo() {
        // Uses the url from setUrl; if setUrl was never called, null is passed.
        VideoPreLoader.getInstance().cancelPreloadURLIfNeeded(url);
        super.startVideo();
    }

    @Override
    public void updateStartImage() {
        // Playing shows the pause image; auto-complete shows the replay image together with the
        // replay text and the bottom bar; error hides the button. All other states show the play
        // image.
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.cus_jz_click_pause_selector);
            replayTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.cus_jz_click_replay_selector);
            replayTextView.setVisibility(VISIBLE);
            bottomContainer.setVisibility(VISIBLE);
        } else {
            startButton.setImageResource(R.drawable.cus_jz_click_play_selector);
            replayTextView.setVisibility(INVISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.surface_container) {
            // Tapping the video surface does the same as pressing the start button.
            startButton.performClick();
        }
    }

    /**
     * Left empty so the start button keeps the size set by the layout.
     */
    @Override
    public void changeStartButtonSize(int size) {
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBut,
                                        int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBut, loadingPro, posterImg, bottomPro, retryLayout);
    }


    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_standard_cus;
    }

    public interface OnMyJZVideoPlayerCompletionListener {
        void onCompletion();
    }
}
