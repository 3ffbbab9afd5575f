// Part of the small working replacement for OkGo: a request built by chained calls and run on OkHttp (callbacks on the main thread).
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;

    public Request(String url) {
        this.url = url;
        // Only OkGo's common headers are merged; OkGo's own constructor also adds the common
        // params, default Accept-Language and User-Agent headers, and the global retry count and
        // cache settings.
        headers.put(OkGo.getInstance().getCommonHeaders());
    }

    protected abstract String method();

    /** The body sent, or null for requests without one. */
    protected RequestBody generateRequestBody() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace.length == 0 || isReplace[0]);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** Parameters go into the URL's query for requests without a body. */
    protected HttpUrl.Builder urlBuilder(boolean withParams) {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder builder = parsed.newBuilder();
        if (withParams) {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return builder;
    }

    protected Call rawCall() {
        RequestBody body = generateRequestBody();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(urlBuilder(body == null).build())
                .method(method(), body)
                .tag(tag);
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    /** Blocking call on the caller's thread. */
    public okhttp3.Response execute() throws IOException {
        return rawCall().execute();
    }

    /** Runs on OkHttp's dispatcher; onStart, onSuccess/onError and onFinish run on the main thread. */
    public void execute(final AbsCallback<T> callback) {
        final OkGo go = OkGo.getInstance();
        go.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                Call call;
                try {
                    call = rawCall();
                } catch (Throwable e) {
                    callback.onError(new Response<T>(null, null, e));
                    callback.onFinish();
                    return;
                }
                call.enqueue(new Callback() {
                    int retries = 0;

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The retry limit is read from OkGo on every failure; OkGo copies it into
                        // each request, where retryCount can change it.
                        if (e instanceof SocketTimeoutException && retries < go.getRetryCount()) {
                            retries++;
                            call.clone().enqueue(this);
                        } else if (!call.isCanceled()) {
                            deliver(callback, new Response<T>(null, null, e), false);
                        }
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) {
                        int code = response.code();
                        if (code == 404 || code >= 500) {
                            response.close();
                            // OkGo reports these codes with its HttpException; this stub hands
                            // callbacks a plain IOException instead.
                            deliver(callback, new Response<T>(null, response, new IOException("network error, code " + code)), false);
                            return;
                        }
                        try {
                            T body = callback.convertResponse(response);
                            deliver(callback, new Response<T>(body, response, null), true);
                        } catch (Throwable e) {
                            deliver(callback, new Response<T>(null, response, e), false);
                        } finally {
                            response.close();
                        }
                    }
                });
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response, final boolean success) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (success) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
