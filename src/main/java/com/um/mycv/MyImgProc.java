/*
 * Thin Java front end for a native image library loaded under the name "OpenCV" when the class is
 * first used. Each public method takes Mat objects, unwraps their nativeObj handles and calls the
 * native overload of the same name, so pixel work happens in native code. cvtMatRoi also turns a
 * list of Points into two parallel int arrays before the native call.
 */
package com.um.mycv;

import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Point;

public class MyImgProc {
    static {
        // The library is loaded in the static initializer so that it is bound before any native
        // method runs; if it cannot be found, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("OpenCV");
    }
    /**
     * Passed as the code argument of the cvtColor wrappers.
     */
    public static final int
            COLOR_RGB2GRAY = 7;

    public static void cvtColor(Mat src, Mat dst, int code) {
        cvtColor(src.nativeObj, dst.nativeObj, code);
    }
    public static void cvtColor1(Mat src, Mat dst, int code){
        cvtColor1(src.nativeObj, dst.nativeObj, code);
    }
    public static void cvtColor2(Mat src, Mat dst, int code){
        cvtColor2(src.nativeObj, dst.nativeObj, code);
    }
    public static void cvtColor3(Mat src, Mat dst, int code){
        cvtColor3(src.nativeObj, dst.nativeObj, code);
    }
    public static void cvtColor4(Mat src, Mat dst, int code){
        cvtColor4(src.nativeObj, dst.nativeObj, code);
    }

    public static void cvtMatRoi(Mat src, Mat dst, List<Point> points){

        // xs[i] and ys[i] stay index-aligned with points; an empty list gives two empty arrays.
        int [] xs= new int[points.size()];
        int[] ys = new int[points.size()];
        for(int i=0;i<points.size();i++){
            // Adding 0.5 then casting rounds non-negative values half up (3.5 gives 4, 3.4 gives
            // 3); for negative values the cast truncates toward zero, so -1.6 gives -1.
            xs[i] = (int) (points.get(i).x+0.5);
            ys[i] = (int) (points.get(i).y+0.5);
        }
        cvtMatRoi(src.nativeObj, dst.nativeObj, xs, ys);
    }

    public static native void cvtColor(long nativeObj_src, long nativeObj_dst, int code);

    public static native void cvtColor1(long nativeObj_src, long nativeObj_dst, int code);

    public static native void cvtColor2(long nativeObj_src, long nativeObj_dst, int code);

    public static native void cvtColor3(long nativeObj_src, long nativeObj_dst, int code);

    public static native void cvtColor4(long nativeObj_src, long nativeObj_dst, int code);

    public static native void cvtMatRoi(long nativeObj_src, long nativeObj_dst, int[] xs, int[] ys);
}
