package com.evbelor.student.util.jsbridge;

/**
 * Handles bridge messages sent to no registered handler: it only answers that the default
 * handler got them.
 */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
