/*
 * Callbacks that bracket a Unity update and deliver car status text.
 */
package com.um.pub.unity;

public interface  UnityCommInterface
{
    public void onStartUpdateUnity();
    public void onEndUpdateUnity();
    public void UpdateUnityCarStatus(String statusStr);
}
