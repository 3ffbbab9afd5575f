package com.evbelor.student.util.jsbridge;

/**
 * Native side of a named JS bridge handler: gets the page's data and may answer through function.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
