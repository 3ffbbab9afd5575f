/*
 * Chooses camera settings for particular device models, keyed by Build.MODEL. A static initializer
 * fills one map of camera indices and one of fixed preview sizes; two of the size entries depend
 * on flags read by reflection from an optional DevConfig class. getMyCameraIdx looks the model up
 * in the index map. findGoodPreviewSize picks a size from the camera's supported list, then
 * replaces it with the fixed size when the model appears in the size map.
 */
package org.opencv.android;

import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.opencv.core.Size;

public class MyConfig {
    /**
     * 1.3333334f is 640/480 as a float, the ratio of TWindth to THeight.
     */
    public static final float WidhtTOHeight = 1.3333334f;
    public static final int THeight = 480;
    public static final int TWindth = 640;

    public static int getMyCameraIdx(){
        String mModel = Build.MODEL;

        // The model must match a key exactly; a model not listed gets -1.
        if( CameraMap.containsKey(mModel)){
            int idx = CameraMap.get(mModel);
            return idx;
        }

        return -1;
    }

    public static HashMap<String, Integer> CameraMap = new  HashMap<String, Integer>();
    public static HashMap<String, org.opencv.core.Size> CameraSize = new  HashMap<String, org.opencv.core.Size>();

    static {
        // Both flags start false and stay false if DevConfig or its field is absent, because each
        // failure is only printed.
        boolean bSOLOS = false;
        boolean bSF109 = false;

        // Optional device flags, read by reflection when the host app provides them
        try {
            Class DevConfig = Class.forName("com.um.pub.config.DevConfig");
            Field field = DevConfig.getDeclaredField("oldLotusCamera");

            field.setAccessible(true);

            bSOLOS = field.getBoolean(null);
            Log.d("MyConfig", "oldLotusCamera="+bSOLOS);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // A separate try block, so a failure reading the first flag does not stop the second from
        // being read.
        try {
            Class DevConfig = Class.forName("com.um.pub.config.DevConfig");
            Field field = DevConfig.getDeclaredField("smallAngleCamera");

            field.setAccessible(true);
            bSF109 = field.getBoolean(null);

            Log.d("MyConfig", "smallAngleCamera="+bSF109);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        CameraMap.put("t3", 4);
        CameraMap.put("Qualcomm snapdragon", 4);
        CameraMap.put("SP9832A", 1);
        CameraMap.put("evb3561sv_w_65_m0", 0);
        CameraMap.put("s9863a1h10_Natv", 1);

        CameraSize.put("RK7520A", new Size(720, 576));
        CameraSize.put("ch004_cd", new Size(720, 240));
        CameraSize.put("Qualcomm", new Size(720, 480));
        // Two models get a preview size that depends on a flag; for example, SP9832A gets 720x240
        // when oldLotusCamera is true and 720x480 otherwise.
        if (bSOLOS) {
            CameraSize.put("SP9832A", new Size(720, 240));
        }else {
            CameraSize.put("SP9832A", new Size(720, 480));
        }

        if (bSF109)
            CameraSize.put("s9863a1h10_Natv", new Size(640, 480));
        else
            CameraSize.put("s9863a1h10_Natv", new Size(864, 480));
    }

    public static org.opencv.core.Size findGoodPreviewSize(List<Camera.Size> sz){
        // 50000 acts as a sentinel. If no supported width reaches TWindth, minWidth keeps this
        // value, no size matches, and bestSize stays at the empty Size().
        int minWidth = 50000;
        int maxHeight = 0;
        String mModel = Build.MODEL;

        // Smallest width that is at least TWindth, then the tallest size with that width
        for(int i=0;i<sz.size();i++){
           if(sz.get(i).width >= MyConfig.TWindth){
                if(sz.get(i).width < minWidth)
                    minWidth = sz.get(i).width;
           }
        }

        org.opencv.core.Size bestSize = new org.opencv.core.Size();
        // Example: for 1280x720, 800x600, 800x480 and 320x240, minWidth is 800, and the taller
        // 800-wide entry, 800x600, wins.
        for (Camera.Size s:sz){
            if(s.width == minWidth)
                if(s.height > maxHeight) {
                    bestSize.width = s.width;
                    bestSize.height = s.height;
                    maxHeight = s.height;
                }
        }

        // Known models use a fixed preview size
        if( CameraSize.containsKey(mModel)){
            bestSize.height = (int) CameraSize.get(mModel).height;
            bestSize.width = (int) CameraSize.get(mModel).width;
        }

        return bestSize;
    }

}
