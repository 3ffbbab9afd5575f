// A small working replacement for the audio library's player (not served), built on android.media.MediaPlayer.
// Net files go through the app's backend setting (student.backend), as its HTTP client's requests do.
package com.seldatra.audiolibrary;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evbelor.student.okgo.BackendInterceptor;

import java.io.IOException;

/**
 * Plays a net file or an asset file. Errors reach OnErrorListener with a code of ErrorMapping:
 * 2 (file can't be opened), 32 (internet error) or 41 (unsupported format).
 */
public class FmlPlayer {
    private static final String TAG = "FmlPlayer";
    private static Context appContext;

    private MediaPlayer player = new MediaPlayer();
    private boolean prepared;
    private boolean netFile;
    private int openError;
    private PlayerListener.OnPreparedListener onPreparedListener;
    private PlayerListener.OnCompletionListener onCompletionListener;
    private PlayerListener.OnErrorListener onErrorListener;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public FmlPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.OnPrepared(FmlPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(FmlPlayer.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                report(netFile && extra == MediaPlayer.MEDIA_ERROR_IO ? 32 : 41);
                return true;
            }
        });
    }

    public void setNetFile(String url) throws IOException {
        netFile = true;
        player.setDataSource(BackendInterceptor.rewrite(url));
    }

    /** An error opening the asset is reported when prepareAsync is called. */
    public void setAssetFile(String assetPath) {
        try (AssetFileDescriptor afd = appContext.getAssets().openFd(assetPath)) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (IOException e) {
            openError = 2;
        }
    }

    public void prepareAsync() {
        if (openError != 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    report(openError);
                }
            });
        } else {
            player.prepareAsync();
        }
    }

    public void play() {
        if (player != null && prepared) {
            player.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null && prepared) {
            player.stop();
            prepared = false;
        }
    }

    public void seekTo(int ms) {
        if (player != null && prepared) {
            player.seekTo(ms);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void reset() {
        if (player != null) {
            player.reset();
            prepared = false;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }

    public void setOnPreparedListener(PlayerListener.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(PlayerListener.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(PlayerListener.OnErrorListener listener) {
        onErrorListener = listener;
    }

    private void report(int code) {
        Log.e(TAG, ErrorMapping.getErrorMessage("error_" + code));
        if (onErrorListener != null) {
            onErrorListener.onError(this, code);
        }
    }
}
