package com.evbelor.student.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an assets folder, with its sub folders, into a local folder.
 */
public class AssetUtil {

    /** Copies every file, replacing what is there. */
    public static void copyAssetsDirToLocationAlways(Context context, String assetDir, String dst) {
        copy(context.getAssets(), assetDir, new File(dst), true);
    }

    /** Copies every file, replacing what is there. */
    public static void copyAssetsDirToLocation(Context context, String assetDir, String dst) {
        copy(context.getAssets(), assetDir, new File(dst), true);
    }

    /** Copies only the files that are not there yet. */
    public static void copyAssetsDirToLocationIfNotExists(Context context, String assetDir, String dst) {
        copy(context.getAssets(), assetDir, new File(dst), false);
    }

    private static void copy(AssetManager am, String assetPath, File dst, boolean overwrite) {
        try {
            String[] names = am.list(assetPath);
            if (names != null && names.length > 0) {
                dst.mkdirs();
                for (String name : names) {
                    copy(am, assetPath + "/" + name, new File(dst, name), overwrite);
                }
                return;
            }
            if (dst.exists() && !overwrite) {
                return;
            }
            try (InputStream is = am.open(assetPath); OutputStream os = new FileOutputStream(dst)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
