/*
 * Test screen whose public onPlayWav(View) handler builds a new player for a fixed network WAV
 * file on each call and plays it once it is prepared.
 */
package com.evbelor.student.activity.brush;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.seldatra.audiolibrary.FmlPlayer;
import com.seldatra.audiolibrary.PlayerListener;
import com.evbelor.student.R;

import java.io.IOException;

public class TestWavActivity extends AppCompatActivity {
    private static String TAG = "test_wav";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_wav);
    }


    /**
     * play is called in the prepared callback because prepareAsync returns before the file is
     * ready.
     */
    public void onPlayWav(View view){
        FmlPlayer player = new FmlPlayer();
        try {
            player.setNetFile("http://audio.service.example/resources/audio/k1/femal/10000_17.wav");
            player.setOnPreparedListener(new PlayerListener.OnPreparedListener() {
                @Override
                public void OnPrepared(FmlPlayer fmlPlayer) {
                    fmlPlayer.play();
                }
            });
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
