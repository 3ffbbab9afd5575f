package com.evbelor.student.videopreload;

/** A video to play through VideoProxyHelper. */
public class VideoPreLoadModel {
    private final String url;

    public VideoPreLoadModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
