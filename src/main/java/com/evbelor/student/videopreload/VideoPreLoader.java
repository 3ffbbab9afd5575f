package com.evbelor.student.videopreload;

/**
 * Preloads of videos ahead of play. No screen of the app starts one, so players find none to cancel.
 */
public class VideoPreLoader {
    private static final VideoPreLoader instance = new VideoPreLoader();

    public static VideoPreLoader getInstance() {
        return instance;
    }

    public void cancelPreloadURLIfNeeded(String url) {
    }
}
