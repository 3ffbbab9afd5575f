/*
 * Copies a file through a fixed 8 KB buffer, and deletes a path recursively, removing the contents
 * of a folder before the folder itself.
 */
package com.evbelor.student.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy and removal.
 */
public class FileUtil {

    public static void copyFile(File src, File dst) throws IOException {
        // Opening dst without append means an existing target is overwritten from the start.
        try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
    }

    /** Removes a file, or a folder with all it holds. */
    public static void removeFile(String path) {
        remove(new File(path));
    }

    /**
     * listFiles returns null for a plain file, so the recursion stops at files. A folder's
     * children are removed first because a folder can only be deleted once it is empty.
     */
    private static void remove(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                remove(child);
            }
        }
        file.delete();
    }
}
