/*
 * Callbacks for a scroll reaching its bottom or its top.
 */
package com.evbelor.student.view;

public interface ISmartScrollChangedListener {

    void onScrolledToBottom();

    void onScrolledToTop();
}
