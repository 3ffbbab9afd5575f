// Part of the small working replacement for OkGo: a GET request; parameters go into the URL.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "GET";
    }
}
