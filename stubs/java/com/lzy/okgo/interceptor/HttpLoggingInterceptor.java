// Part of the small working replacement for OkGo: its logging interceptor; the app sets print level NONE, the only level it uses, so requests pass through unlogged.
package com.lzy.okgo.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {
    private final String tag;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel;

    public enum Level {
        NONE
    }

    public HttpLoggingInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
