package com.evbelor.student.util.pay;

/**
 * Told how a payment ended.
 */
public interface PayResultListener {
    void onPaySuccess();

    void onPayError();

    void onPayCancel();
}
