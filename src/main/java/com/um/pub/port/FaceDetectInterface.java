/*
 * Callback that receives a FaceDetectorInfo result from face detection.
 */
package com.um.pub.port;

import com.um.pub.data.FaceDetectorInfo;

public interface FaceDetectInterface {
    void onFaceDetected(FaceDetectorInfo info);
}
