/*
 * Process-wide static slots where the app registers callbacks for face detection, timing logs and
 * the exam camera, next to shared device and area IDs and a debug flag. Everything is static, so
 * later registrations replace earlier ones.
 */
package com.um.pub.port;

public class DeviceContext {
    static FaceDetectInterface faceDetectInterface;
    public static void setFaceDetectInterface(FaceDetectInterface intf){
        faceDetectInterface = intf;
    }
    public static FaceDetectInterface getFaceDetectInterface(){
        return faceDetectInterface;
    }

    static TimeLogInterface timeLogInterface;
    public static void setTimeLogInterface(TimeLogInterface intf){
        timeLogInterface = intf;
    }
    /**
     * Drops the log silently when no TimeLogInterface has been registered.
     */
    public static void putTimeLog(String tag, String log){
        if(timeLogInterface != null)
            timeLogInterface.putLog(tag, log);
    }

    public interface TimeLogInterface{
        void putLog(String tag, String log);
    }

    public static Integer DeviceID;
    public static Integer AreaID;

    public static volatile boolean DebugPlayMode;

    static ExamCameraInterface examCameraInterface;
    public static void setExamCameraInterface(ExamCameraInterface intf){
        examCameraInterface = intf;
    }
}
