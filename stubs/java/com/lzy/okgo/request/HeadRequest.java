// Part of the small working replacement for OkGo: a HEAD request; parameters go into the URL.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class HeadRequest<T> extends Request<T, HeadRequest<T>> {
    public HeadRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "HEAD";
    }
}
