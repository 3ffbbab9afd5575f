/*
 * Plays the video named by the "url" extra in a full-screen translucent window. Playback loops
 * once the player is prepared, and tapping the top panel closes the screen. onDestroy stops and
 * releases playback only when the layout was actually inflated.
 */
package com.evbelor.student.activity.brush;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbelor.student.R;

public class CheckBigVideoActivity extends AppCompatActivity {
    String url;
    VideoView videoView;

    RelativeLayout topPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme and window features are set before setContentView. requestWindowFeature throws
        // if it is called after content has been added.
        setTheme(R.style.Theme_AppCompat_Translucent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }
        // A missing or empty url closes the screen before the layout is inflated. videoView and
        // topPanel then stay null, which is the case onDestroy's null check guards.
        if (url == null || url.equals("")) {
            finish();
            return;
        }
        setContentView(R.layout.activity_check_big_video);
        topPanel = findViewById(R.id.topPanel);
        videoView = findViewById(R.id.videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping and start are set in onPrepared, so playback begins only after the
                // player is ready and then repeats.
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        });

        videoView.setVideoURI(Uri.parse(url));

        topPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBigVideoActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is non-null only when onCreate got past the url check, so topPanel is also set
        // inside this block.
        if (videoView != null) {
            topPanel.removeAllViews();
            videoView.suspend();
            videoView.stopPlayback();
            videoView.setOnPreparedListener(null);
        }
        // Drops the reference to the view once playback has been stopped.
        videoView = null;
    }
}
