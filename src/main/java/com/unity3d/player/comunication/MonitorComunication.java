/*
 * Static helpers that send venue, car and mode messages to the MonitorComunicator object in the
 * Unity scene.
 */
package com.unity3d.player.comunication;

import com.unity3d.player.UnityPlayer;

public class MonitorComunication {

    public static final String UnityGameObjectName = "MonitorComunicator";

    public static void SetMode(int mode) {
        UnityPlayer.UnitySendMessage("Canvas", "SetMode", mode + "");
    }

    public static void LoadVenue(String venueName, int frontView, int leftVire, int backView, int rightView) {
        // Joined with commas in the order front, left, back, right, so ("A", 1, 2, 3, 4) sends
        // "A,1,2,3,4".
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "LoadVenue", venueName + "," + frontView + "," + leftVire + "," + backView + "," + rightView);
    }

    public static void LoadCar(String carInfo) {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "LoadCar", carInfo);
    }

}
