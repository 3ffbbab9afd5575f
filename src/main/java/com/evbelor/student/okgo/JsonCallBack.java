/*
 * Turns an OkHttp response body into T with fastjson. It uses a Type or Class passed to the
 * constructor when one is given. Otherwise it uses the type argument declared by the concrete
 * subclass, such as an anonymous callback.
 */
package com.evbelor.student.okgo;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public abstract class JsonCallBack<T> extends AbsCallback<T> {

    Type type;
    Class<T> cls;

    public JsonCallBack() {
    }

    public JsonCallBack(Type type) {
        this.type = type;
    }

    public JsonCallBack(Class<T> cls) {
        this.cls = cls;

    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        if (type == null && cls == null) {//如果没有通过构造函数传递泛型，解析采用默认方式
            Type genType = getClass().getGenericSuperclass();
            // This cast requires the immediate superclass to be parameterized. A subclass declared
            // without a type argument would make it throw a ClassCastException.
            if (genType != null) type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        }
        ResponseBody body = response.body();
        // An absent body is returned as null instead of being parsed.
        if (body == null) return null;

        T data = null;
        if (type != null) data = JSONObject.parseObject(body.string(), type);//框架默认解析
        if (cls != null) data = JSONObject.parseObject(body.string(), cls);//用户自己需要解析
        return data;
    }
}
