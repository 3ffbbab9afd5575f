package com.um.pub.util;

import java.io.File;

public class FileUtil {

    public static void removeFile(String path) {
        removeFile(new File(path));
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void removeFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                removeFile(child);
            }
        }
        file.delete();
    }
}
