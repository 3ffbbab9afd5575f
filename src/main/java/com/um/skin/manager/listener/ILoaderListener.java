package com.um.skin.manager.listener;

/**
 * Callbacks of SkinManager.load(path, listener).
 */
public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
