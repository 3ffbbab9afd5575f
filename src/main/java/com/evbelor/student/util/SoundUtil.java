/*
 * Plays one audio path at a time through a single MediaPlayer owned by a process-wide instance.
 * setDataSource must come first, and preparation is asynchronous, so start should follow the
 * listener's onPrepared. start, pause and stop forward to the player and then notify the listener
 * last passed to setDataSource.
 */
package com.evbelor.student.util;

import android.media.MediaPlayer;

public class SoundUtil {

	/**
	 * 流媒体播放器播放
	 */
	private MediaPlayer mediaPlayer = null;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private int duration = 0;

	public interface OnMediaPlayerListener {
		void onStart();
		void onStop();
		void onPause();
		void onPrepared();
		void onCompletion();
	}

	OnMediaPlayerListener listener;

	private static SoundUtil soundUtil = new SoundUtil();
	public static SoundUtil getInstance() { return soundUtil; }
	private SoundUtil() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so the completion listener is not
				// called; the failed player is released and replaced by a new one carrying the
				// same three listeners.
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnCompletionListener(completionListener);
				mediaPlayer.setOnPreparedListener(preparedListener);
				return true;
			}
		});
		mediaPlayer.setOnCompletionListener(completionListener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Stopping on completion means that playing again needs another setDataSource,
				// which resets and prepares the player.
				mediaPlayer.stop();
				if (listener != null) {
					listener.onCompletion();
				}
			}
		});
		mediaPlayer.setOnPreparedListener(preparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// duration keeps the last prepared item's length until a new item finishes
				// preparing.
				duration = mediaPlayer.getDuration();
				if (listener != null) listener.onPrepared();
			}
		});
	}

	public void setDataSource(String path, OnMediaPlayerListener listener) {
		this.listener = listener;
		if (mediaPlayer != null) {
			try {
				// stop throws IllegalStateException in states such as idle; that is ignored so
				// that reset and the new source still run.
				try { mediaPlayer.stop(); } catch (IllegalStateException ignored) { }
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void start() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.start();
				if (listener != null) {
					listener.onStart();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void pause() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.pause();
				if (listener != null) {
					listener.onPause();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				if (listener != null) {
					listener.onStop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * Rounds down to whole seconds and pads the seconds to two digits; 125400 ms gives 125 s,
	 * shown as 2:05.
	 */
	public String getDurationStr() {
		long dur = duration / 1000;
		// 分
		int min = (int)(dur / 60);
		int sec = (int)(dur % 60);
		// 构建字符串
		return min + ":" + (sec < 10 ? "0" : "") + sec;
	}
}
