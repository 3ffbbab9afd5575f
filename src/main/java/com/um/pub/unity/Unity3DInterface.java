/*
 * Callbacks a Unity view raises when loaded, low on memory, or failing.
 */
package com.um.pub.unity;

public interface Unity3DInterface {
    public void OnUnityLoaded();

    public void onLowMemory();

    public void ShowError(String err);
}
