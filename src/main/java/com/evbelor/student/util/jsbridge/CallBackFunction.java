package com.evbelor.student.util.jsbridge;

/**
 * Sends a handler's answer back to the page's callback.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
