/*
 * Callbacks a Unity view raises when it has loaded or fails.
 */
package com.um.pub.unity;

public interface UnityInterface {
    public void OnUnityLoaded();

    public  void ShowError(String err);
}
