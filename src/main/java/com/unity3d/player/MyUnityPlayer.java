/*
 * Extends UnityPlayer with a load-completed flag, which it pushes to an attached TCP message
 * client and a listener. setLoadCompleted is the one place the flag changes: it stores the value,
 * forwards it to clientTcp, then calls onUnityLoaded. A client or listener set after that call
 * does not receive the earlier value.
 */
package com.unity3d.player;

import android.content.Context;

import com.um.pub.unity.UnityMessageClientTcp;

public class MyUnityPlayer extends UnityPlayer {
    protected boolean loadCompleted = false;
    protected UnityPlayerListener listener;
    protected UnityMessageClientTcp clientTcp;

    public MyUnityPlayer(Context context) {
        super(context);
    }

    public MyUnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycle) {
        super(context, lifecycle);
    }

    public boolean isLoadCompleted() {
        return loadCompleted;
    }

    /**
     * The listener is called whether the flag is true or false, so a receiver that cares must read
     * isLoadCompleted.
     */
    public void setLoadCompleted(boolean loadCompleted) {
        this.loadCompleted = loadCompleted;
        if (clientTcp != null) {
            clientTcp.setUnityLoaded(loadCompleted);
        }

        if (listener != null) {
            listener.onUnityLoaded();
        }
    }

    public UnityMessageClientTcp getClientTcp() {
        return clientTcp;
    }

    public void setClientTcp(UnityMessageClientTcp clientTcp) {
        this.clientTcp = clientTcp;
    }

    public UnityPlayerListener getListener() {
        return listener;
    }

    public void setListener(UnityPlayerListener listener) {
        this.listener = listener;
    }

    public interface UnityPlayerListener {
        void onUnityLoaded();
    }
}
