/*
 * Holds one video frame both as an OpenCV RGB Mat and as its raw YUV byte array.
 */
package com.um.mycv;

import org.opencv.core.Mat;

/**
 * 帧数据
 */
public class FrameMat {

    public byte[] dataYuv;
    public Mat rgbMat;

    public FrameMat(Mat rgb, byte[] yuv) {
        this.dataYuv = yuv;
        this.rgbMat = rgb;
    }

}
