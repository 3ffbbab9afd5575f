package com.evbelor.student.view;

/**
 * Told by a player when a non-VIP user tries to play a paid video, and when playback starts.
 */
public interface OnPlayerPlayListener {
    void onNotVipPlay();

    void onStartPlay();
}
