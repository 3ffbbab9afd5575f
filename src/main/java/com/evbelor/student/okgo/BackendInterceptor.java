package com.evbelor.student.okgo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The setting "student.backend" (a system property, e.g. http://127.0.0.1:18080) points the backend's placeholder
 * hosts (*.example) and WeChat's sign-in host at another server. Unset, every URL stays as written.
 */
public class BackendInterceptor implements Interceptor {

    public static String rewrite(String url) {
        String backend = System.getProperty("student.backend");
        HttpUrl from = HttpUrl.parse(url);
        if (backend == null || backend.isEmpty() || from == null
                || !(from.host().endsWith(".example") || from.host().equals("api.weixin.qq.com"))) {
            return url;
        }
        HttpUrl to = HttpUrl.get(backend);
        return from.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request.newBuilder().url(rewrite(request.url().toString())).build());
    }
}
