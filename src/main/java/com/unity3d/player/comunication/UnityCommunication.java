/*
 * Static helpers through which Java drives the Unity scene: mode, debug, camera, venue, car,
 * status updates and delay. Each call sends one UnitySendMessage, to the Android object except
 * SetMode, which targets Canvas. Every argument is sent as text: booleans become "1" or "0",
 * numbers become decimal strings, and venues become one comma-joined string.
 */
package com.unity3d.player.comunication;

import com.unity3d.player.UnityPlayer;

public class UnityCommunication {

    public static final String UnityGameObjectName = "Android";

    public static void SetMode(int modeType) {
        UnityPlayer.UnitySendMessage("Canvas", "SetMode", modeType + "");
    }

    public static void SetDebug(boolean state) {
        // The target is written as the literal "Android", the same value as UnityGameObjectName.
        UnityPlayer.UnitySendMessage("Android", "SetDebug", state ? 1 + "" : 0 + "");
    }

    public static void onEnter3DView() {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "onEnter3DView", "");
    }

    public static void SetFreeLook(boolean state) {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "SetFreeLook", state ? 1 + "" : 0 + "");
    }

    /**
     * Maps indices to views: 0 back, 1 front, 2 left front, 3 right front, 4 top; any other index
     * sends nothing.
     */
    public static void SwitchCamView(int index) {
        switch (index) {
            case 0:
                SwitchToBackView();
                break;
            case 1:
                SwitchToFrontView();
                break;
            case 2:
                SwitchToLeftFrontView();
                break;
            case 3:
                SwitchToRightFrontView();
                break;
            case 4:
                SwitchToTopView();
                break;
        }
    }

    public static void SwitchToFrontView() {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "SwitchToFrontView", "");
    }

    public static void SwitchToBackView() {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "SwitchToBackView", "");
    }

    public static void SwitchToLeftFrontView() {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "SwitchToLeftFrontView", "");
    }

    public static void SwitchToRightFrontView() {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "SwitchToRightFrontView", "");
    }

    public static void SwitchToTopView() {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "SwitchToTopView", "");
    }

    public static void InitDatas(String datas) {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "InitDatas", datas);
    }

    /**
     * The Java method names differ from the Unity method names they call, OnStartUpdate and
     * OnEndUpdate.
     */
    public static void onStartUpdateUnity() {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "OnStartUpdate", "");
    }

    public static void onEndUpdateUnity() {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "OnEndUpdate", "");
    }

    public static void UpdateUnityCarStatus(String str) {
        // The status string is passed through as given; any format is left to the caller.
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "UpdateCarStatus", str);
    }

    public static void LoadVenue(String venueName, int frontView, int leftVire, int backView, int rightView) {
        // Same comma format as in MonitorComunication, for example "A,1,2,3,4", but sent to the
        // Android object.
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "LoadVenue", venueName + "," + frontView + "," + leftVire + "," + backView + "," + rightView);
    }

    public static void LoadCar(String carInfo) {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "LoadCar", carInfo);
    }

    public static void SetDelay(int delay) {
        UnityPlayer.UnitySendMessage(UnityGameObjectName, "SetDelay", delay + "");
    }

}
