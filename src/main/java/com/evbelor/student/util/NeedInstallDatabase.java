/*
 * Decides whether the database bundled in the app assets must be installed. It compares the
 * version text at assets/database/version.txt with the version.txt that PathHelper places in the
 * app's root folder. Both readers join all lines of the file without separators and return null
 * when the file cannot be read.
 */
package com.evbelor.student.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 判断是否需要安装更新文件
 */
public class NeedInstallDatabase {
	/**
	 * An install is needed when either version is missing, or when the asset version sorts after
	 * the installed one. Numeric versions are compared as numbers; other versions by character order.
	 */
	public static boolean isNeedInstallDatabase(Context context) {
		String dbV = readExistsDatabaseVersion();
		String av = readAssetDatabaseVersion(context);
		if (dbV == null) return true;
		if (av == null) return true;
		if (compareVersion(av, dbV) > 0)
			return true;
		return false;
	}

	/**
	 * Compares the two values as longs when both trimmed strings parse, so "10" beats "9";
	 * otherwise it falls back to plain string order, where "1.2".compareTo("1.10") is positive
	 * because '2' sorts after '1'.
	 */
	private static int compareVersion(String a, String b) {
		try {
			return Long.valueOf(a.trim()).compareTo(Long.valueOf(b.trim()));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}
	
	public static String readAssetDatabaseVersion(Context context) {
        AssetManager am = context.getAssets();
        String fileName = "database/version.txt";
        InputStream is = null;
        BufferedReader br = null;
        // A missing asset makes open throw an IOException, which ends in a null return and so in
        // an install.
        try {
        	 is = am.open(fileName);
        	 br = new BufferedReader(new InputStreamReader(is));
        	 String line = null;
        	 StringBuilder sb = new StringBuilder();
        	 while((line=br.readLine()) != null)
        		 sb.append(line);
        	 return sb.toString();
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
        	if (br != null) {
        		try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	if (is != null) {
        		try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        return null;
    }
	
	public static String readExistsDatabaseVersion() {
        File f = new File(PathHelper.getDataBaseVersionPath());
        TextReader tr = null;
        // A missing version file, such as before the first install, returns null and so forces an
        // install.
        if (f.exists()) {
        	try {
				 tr = new TextReader(new FileInputStream(f));
				 String line = null;
				 StringBuilder sb = new StringBuilder();
				 while((line=tr.readLine()) != null)
	        		 sb.append(line);
				 return sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (tr != null) {
					try {
						tr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
        }
        return null;
    }
	
}
