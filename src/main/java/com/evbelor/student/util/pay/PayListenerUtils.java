/*
 * Holds one shared list of payment result listeners behind a lazily created singleton. Listeners
 * are added and removed by the screens. Each add method reports one outcome and calls the matching
 * callback on every listener in the list.
 */
package com.evbelor.student.util.pay;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Hub of payment results: the pay paths (WXPayEntryActivity, PayUtils) report success, cancel or
 * error here, and every added listener is told.
 */
public class PayListenerUtils {
    /**
     * Created on the first getInstance call. The Context passed in is never stored or used.
     */
    private static PayListenerUtils instance;
    /**
     * Kept free of nulls and duplicates by addListener, so each listener hears an outcome once.
     */
    private final List<PayResultListener> resultList = new ArrayList<>();

    private PayListenerUtils() {
    }

    public static synchronized PayListenerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PayListenerUtils();
        }
        return instance;
    }

    public void addListener(PayResultListener listener) {
        if (listener != null && !resultList.contains(listener)) {
            resultList.add(listener);
        }
    }

    public void removeListener(PayResultListener listener) {
        resultList.remove(listener);
    }

    public void addSuccess() {
        // The loop runs over a copy, so a listener that removes itself inside its callback does
        // not cause a ConcurrentModificationException in this loop.
        for (PayResultListener listener : new ArrayList<>(resultList)) {
            listener.onPaySuccess();
        }
    }

    public void addCancel() {
        for (PayResultListener listener : new ArrayList<>(resultList)) {
            listener.onPayCancel();
        }
    }

    public void addError() {
        for (PayResultListener listener : new ArrayList<>(resultList)) {
            listener.onPayError();
        }
    }
}
