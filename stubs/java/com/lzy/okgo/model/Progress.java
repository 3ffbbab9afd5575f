// Part of the small working replacement for OkGo: download progress handed to FileCallback.downloadProgress.
package com.lzy.okgo.model;

public class Progress {
    public float fraction;
}
