/*
 * Decides whether the skin assets must be copied again by comparing the version text bundled in
 * assets with the one in the copied skin folder. Both files are read as trimmed text, and the two
 * strings are compared part by part as numbers.
 */
package com.evbelor.student.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Whether the skins in assets skin/ are newer than the copied ones, by skin/version.txt.
 */
public class NeedCopySkin {

    /**
     * Returns true when no copied version can be read, when the asset version can't be read, or
     * when the asset version is higher. It returns false only when both are read and the asset
     * version is not newer.
     */
    public static boolean isNeedInstallDatabase(Context context) {
        String installed = null;
        String asset = null;
        try (InputStream is = new FileInputStream(new File(PathHelper.getSkinDir(), "version.txt"))) {
            installed = read(is);
        } catch (IOException e) {
            // not copied yet
        }
        try (InputStream is = context.getAssets().open("skin/version.txt")) {
            asset = read(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return installed == null || asset == null || compareVersion(asset, installed) > 0;
    }

    /**
     * Compares dot-separated parts as numbers, and a missing part counts as 0. For example, "1.10"
     * against "1.2" gives 10 > 2, so the result is 1, and "1.0" equals "1". If any part is not a
     * number, the whole strings are compared as text instead.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
                long x = i < pa.length ? Long.parseLong(pa[i].trim()) : 0;
                long y = i < pb.length ? Long.parseLong(pb[i].trim()) : 0;
                if (x != y) {
                    return x < y ? -1 : 1;
                }
            }
            return 0;
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /**
     * Lines are joined without separators and the result is trimmed, so a version file with a
     * trailing newline or spaces reads the same as one without.
     */
    private static String read(InputStream is) throws IOException {
        BufferedReader tr = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = tr.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString().trim();
    }
}
