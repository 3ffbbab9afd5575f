// Part of the small working replacement for OkGo: a POST request; the body is the given RequestBody, else a form or multipart body of the parameters.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private RequestBody requestBody;
    private boolean isMultipart;

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "POST";
    }

    public PostRequest<T> upRequestBody(RequestBody body) {
        requestBody = body;
        return this;
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        params.putFileParams(key, files);
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (requestBody != null) return requestBody;
        if (!isMultipart && params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) form.add(entry.getKey(), value);
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) multipart.addFormDataPart(entry.getKey(), value);
        }
        for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
            for (File file : entry.getValue()) {
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse(contentType(file)), file));
            }
        }
        return multipart.build();
    }

    private static String contentType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "application/octet-stream" : type;
    }
}
