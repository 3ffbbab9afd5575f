/*
 * Plays a video from the "url" extra full screen and on a loop, and closes at once when the extra
 * is missing or empty. Tapping the top panel closes it, and onDestroy stops playback and clears
 * the listener.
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

public class CheckBigVideoLandActivity extends AppCompatActivity {

    RelativeLayout topPanel;

    VideoView videoView;

    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setTheme(R.style.Theme_AppCompat_Translucent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_check_big_video_land);

        videoView = findViewById(R.id.videoView);

        // url stays null when the extra is absent, so the check below covers both the absent and
        // the empty case.
        if(getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }

        if(url == null || url.equals("")){
            finish();
            return;
        }

        topPanel = findViewById(R.id.topPanel);

        // Playback starts only once preparation, begun by setVideoURI, has finished; looping
        // restarts the video when it ends.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });

        videoView.setVideoURI(Uri.parse(url));


        topPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also runs after the early finish in onCreate, where the view exists but no URI was
        // ever set.
        if(videoView != null){
            videoView.suspend();
            videoView.stopPlayback();
            videoView.setOnPreparedListener(null);
        }
        videoView = null;
    }
}
