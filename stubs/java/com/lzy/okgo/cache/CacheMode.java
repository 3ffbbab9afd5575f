// Part of the small working replacement for OkGo: the cache mode set by MyApplication.initOkGo (kept as a setting; no response cache is kept).
package com.lzy.okgo.cache;

public enum CacheMode {
    REQUEST_FAILED_READ_CACHE
}
