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
        return installed == null || asset == null || asset.compareTo(installed) > 0;
    }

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
