/*
 * Static helpers that send messages into the Unity scene through UnitySendMessage, mostly to the
 * ExamReplay object.
 */
package com.unity3d.player.comunication;

import com.unity3d.player.UnityPlayer;

public class ExamReplayUnityComm {
    public static final String UnityGameObjectName = "ExamReplay";

    public static void SetMode(int mode) {
        // The mode goes to the Canvas object, not to ExamReplay, as its decimal text.
        UnityPlayer.UnitySendMessage("Canvas", "SetMode", mode + "");
    }

    public static void InitDatas(String datas) {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "InitDatas", datas);
    }

    public static void OnExite3D() {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "OnExite3D", "");
    }
}
