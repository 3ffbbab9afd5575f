/*
 * Builds absolute file and directory paths under the external storage root for the app's cache,
 * map, car image, log, 3D model and audio files. Two static settings steer the result. appType,
 * set by initPahtHelper, picks the folder returned by getRootDir and by the helpers built on it.
 * isK2Fkbg switches the car image, size, cache and path files between the k2fkbg and k2exam
 * folders. initPahtHelper must run before getRootDir is reached with appType 24, because that
 * branch reads the stored Context. Only getDownloadDir, getK2Car3DDir and getOtherAudioPath create
 * their directory; the other getters only build strings.
 */
package com.um.pub.util;

import android.content.Context;
import android.os.Environment;

import com.um.pub.data.CarContext;

import java.io.File;

/**
 * <p/>
 * 路经,文件缓存目录相关操作
 */
public class PathHelper {

    /**
     * Defaults to 3, so before initialization getRootDir resolves to the examapp folder.
     */
    static int appType = 3;
    static Context context;

    /**
     * 在Application中进行初始化
     *
     * @param ctx     进程上下文
     * @param appCode app编码
     */
    public static void initPahtHelper(Context ctx, int appCode) {
        context = ctx;
        appType = appCode;
    }

    /**
     * Read only by the car file getters; false keeps them under k2exam.
     */
    static boolean isK2Fkbg = false;

    public static void setIsK2Fkbg(boolean value) {
        isK2Fkbg = value;
    }

    /**
     * 基础目录
     */
    public static String getBaseDir() {
        //取得sd卡文件路径

        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getDownloadDir() {
        String f = getBaseDir() + File.separator + "Download";
        File file = new File(f);
        if (!file.exists()) {
            file.mkdirs();
        }
        return f;
    }

    public static String getRootDir() {
        String path = "";
        // appType 3 and any unlisted value give examapp, 2 gives k2exam and 23 gives motor. 24
        // returns the app-specific external files folder "dgpscaiji" rather than a folder under
        // the storage root.
        if (appType == 3) {
            path = getBaseDir() + File.separator + "examapp";
        } else if (appType == 2) {
            path = getBaseDir() + File.separator + "k2exam";
        } else if ((appType == 23)) {
            path = getBaseDir() + File.separator + "motor";
        } else if (appType == 24) {
            return context.getExternalFilesDir("dgpscaiji").getAbsolutePath();
        } else {
            path = getBaseDir() + File.separator + "examapp";
        }
        return path;
    }

    public static String getCacheDir() {
        // Follows getRootDir, so with appType 2 this is <storage>/k2exam/cache.
        return getRootDir() + "/cache";
    }

    public static String getMapPath() {
        return getRootDir() + "/map";
    }

    public static String getCarImgPath() {
        // Unlike getCacheDir, the car files use fixed folders that ignore appType and depend only
        // on isK2Fkbg.
        if (isK2Fkbg)
            return getBaseDir() + "/k2fkbg/car_img.png";
        return getBaseDir() + "/k2exam/car_img.png";
    }

    public static String getCarSizeCache() {
        if (isK2Fkbg)
            return getBaseDir() + "/k2fkbg/car_size.txt";
        return getBaseDir() + "/k2exam/car_size.txt";
    }


    public static String getK2MapDir() {
        return getBaseDir() + "/k2exam/map/";
    }

    public static String getK2FkbgMapDir() {
        return getBaseDir() + "/k2fkbg/map/";
    }

    public static String getCarPathJson() {
        if (isK2Fkbg)
            return getK2FkbgMapDir() + "car.jn";
        return getK2MapDir() + "car.jn";
    }

    /**
     * The time string is appended as given, so time "0930" gives
     * <storage>/k2exam/map/car.jn_bak0930.
     */
    public static String getCarPathJsonBak(String time) {
        if (isK2Fkbg)
            return getBaseDir() + "/k2fkbg/map/car.jn_bak" + time;
        return getBaseDir() + "/k2exam/map/car.jn_bak" + time;
    }

    public static String getCarImgUploadPath() {
        if (isK2Fkbg)
            return getBaseDir() + "/k2fkbg/car_img_upload.png";
        return getBaseDir() + "/k2exam/car_img_upload.png";
    }

    public static String getCarUUIDCacheFile() {
        // Built on getMapPath, so unlike the other car files this follows appType rather than
        // isK2Fkbg.
        return getMapPath() + "/car_uuid.dat";
    }

    public static String getCarCacheFile() {

        if (isK2Fkbg)
            return getBaseDir() + "/k2fkbg/cache/car_cache.json";
        return getBaseDir() + "/k2exam/cache/car_cache.json";
    }

    /**
     * 操作日志生成存放路径
     */
    public static String getActionLogPath(String jbm) {
        String actionLog = "";
        // Only appType 3 writes to examapp with a K3 suffix; every other value, 23 and 24
        // included, writes to k2exam with a K2 suffix. For example, appType 3 and jbm "A1" give
        // <storage>/examapp/A1_K3_actlog.txt.
        if (appType == 3) {
            actionLog = getBaseDir() + File.separator + "examapp" + File.separator + jbm + "_K3_actlog.txt";
        } else {
            actionLog = getBaseDir() + File.separator + "k2exam" + File.separator + jbm + "_K2_actlog.txt";
        }
        return actionLog;
    }

    /**
     * 获取k2车辆模型存放根路径
     */
    public static String getK2Car3DDir() {
        // Ends with a slash so getK2Car3DPath can append a file name directly.
        String pathDir = getBaseDir() + "/k2exam/3d/car/";
        File file = new File(pathDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return pathDir;
    }

    public static String getK2Car3DPath(String fileName) {
        return getK2Car3DDir() + fileName;
    }

    public static String getK2Car3DModelPath(String fileName) {
        // Each model sits in a folder of its own name: fileName "x" gives
        // <storage>/k2exam/3d/car/x/x.cm.
        return getK2Car3DPath(fileName + "/" + fileName + ".cm");
    }

    /**
     * 获取当前车型的 3D 模型名称
     */
    public static String get3DCarName() {
        // Falls back to a fixed default model name when no car is set in CarContext.
        if (CarContext.car != null) {
            return CarContext.car.getCar3DName();
        } else {
            return "桑塔纳";
        }
    }

    /**
     * 其他音频文件路径
     */
    public static String getOtherAudioPath() {
        String path = getRootDir()+"/otherAudio";
        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        return path;
    }
}
