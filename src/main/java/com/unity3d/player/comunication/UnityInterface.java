/*
 * Callbacks an implementer receives when Unity finishes loading or reports an error text.
 */
package com.unity3d.player.comunication;

public interface UnityInterface {

    public void OnUnityLoaded();

    public void ShowError(String msg);

}
