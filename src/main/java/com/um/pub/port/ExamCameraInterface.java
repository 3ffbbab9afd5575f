/*
 * Callbacks to stop or start the exam camera and to pause face detection.
 */
package com.um.pub.port;

public interface ExamCameraInterface {
    //停掉考试摄像头
    void stopExamCamera();
    //启动考试摄像头
    void startExamCamera();
    //暂停考场人脸识别
    void pauseFrameDetector();
}
