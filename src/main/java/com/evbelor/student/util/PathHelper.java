/*
 * Builds the file and folder paths the app uses from a root folder named zxc_student inside the
 * app's external files directory, plus a few internal-storage paths taken from a passed Context.
 * initContext must run before any method that uses the root, because getRootDirContext reads the
 * static context. initWorkDir creates the folder tree. The venue lookups find versioned model
 * folders by name, and transUserData and clearBrushData copy or delete files at these paths.
 */
package com.evbelor.student.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PathHelper {

	/**
	 * Set only by initContext; until then any method that goes through getRootDir fails on a null
	 * context.
	 */
	private static Context mContext;

	public static final String WHITE_SKIN_NAME = "White.skin";
	public static final String BLACK_SKIN_NAME = "Black.skin";

	private static final String RootDir = "zxc_student";

	public static void initContext(Context c) {
		mContext = c;
	}

	public static String getRootDirContext() {
		return mContext.getExternalFilesDir(RootDir).getAbsolutePath();
	}

	/**
	 * Builds a root under the shared external storage directory; getRootDir uses the app-specific
	 * folder from getRootDirContext instead.
	 */
	public static String getRootDirSD() {
		// Android SD卡根目录
		String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		return SDPATH + "/" + RootDir;
	}

	public static String getRootDir() {
		return getRootDirContext();
	}

	/**
	 * The first four folders are also replaced when a plain file sits at their path; the other
	 * five are only created when missing. mkdirs creates missing parents, so Assets3D would also
	 * be made by the K2Venue, K3Venue or Car calls.
	 */
	public static void initWorkDir() {
		File dir = new File(getRootDir());
		if (!dir.exists()) {
			dir.mkdirs();
		} else if (dir.isFile()) {
			dir.delete();
			dir.mkdirs();
		}
		File dir2 = new File(getCacheDir());
		if (!dir2.exists()) {
			dir2.mkdirs();
		} else if (dir2.isFile()) {
			dir2.delete();
			dir2.mkdirs();
		}
		File dir3 = new File(getImagePathDir());
		if (!dir3.exists()) {
			dir3.mkdirs();
		} else if (dir3.isFile()) {
			dir3.delete();
			dir3.mkdirs();
		}
		File dir4 = new File(getSkinDir());
		if (!dir4.exists()) {
			dir4.mkdirs();
		} else if (dir4.isFile()) {
			dir4.delete();
			dir4.mkdirs();
		}
		File dir5 = new File(getDownloadDir());
		if (!dir5.exists())
			dir5.mkdirs();
		File dir6 = new File(get3DAssetsDir());
		if (!dir6.exists())
			dir6.mkdirs();
		File dir7 = new File(getK2VenueDir());
		if (!dir7.exists())
			dir7.mkdirs();
		File dir8 = new File(getK3VenueDir());
		if (!dir8.exists())
			dir8.mkdirs();
		File dir9 = new File(get3DCarDir());
		if (!dir9.exists())
			dir9.mkdirs();
	}

	/** 获取数据库路径 */
	public static String getDataBasePathOld() {
		return getRootDir() + "/" + "database.db";
	}

	/** 获取数据库路径 */
	public static String getDataBasePath() {
		return getRootDir() + "/" + "database.dt";
	}
	/** 获取数据库版本号路径 */
	public static String getDataBaseVersionPath() {
		return getRootDir() + "/" + "version.txt";
	}
	/** 获取地址数据库库路径 */
	public static String getAddressDataBasePath() {
		return getRootDir() + "/" + "mydb.db";
	}
	/** 获取默认图片存放路径 */
	public static String getImagePathDir() {
		return getRootDir() + "/" + "img";
	}

	public static String getImagePath(String fileName) {
		return getImagePathDir() + "/" + fileName;
	}

	/** 获取缓存默认存放路径 */
	public static String getCacheDir() {
		return getRootDir() + "/" + "cache";
	}

	/** 获取缓存用户信息文件路径 */
	public static String getCachedUserInfoPath(Context context) {
		// Uses the context's internal cache folder, not the external root.
		return context.getCacheDir() + "/user.dat";
	}

	/** 转换用户数据路径 */
	public static void transUserData(Context context) {
		// Copies user.dat from the cache folder to adt.dat in both internal files storage and the
		// external root. The cached file is deleted only when both copies succeed; otherwise it
		// stays and a later call copies it again. Without a cached file nothing is copied.
		File file = new File(getCachedUserInfoPath(context));
		File fileTmp = new File(getInternalUserInfoPath(context));
		File fileTmp2 = new File(getExternalUserInfoPath(context));
		boolean copied = true;
		if (file.exists()) {
			try {
				FileUtil.copyFile(file, fileTmp);
			} catch (IOException e) {
				e.printStackTrace();
				copied = false;
			}
			try {
				FileUtil.copyFile(file, fileTmp2);
			} catch (IOException e) {
				e.printStackTrace();
				copied = false;
			}
		}
		if (copied)
			file.delete();
	}

	/** 获取内部存储用户信息文件路径 */
	public static String getInternalUserInfoPath(Context context) {
		return context.getFilesDir() + "/adt.dat";
	}

	/** 获取外部存储用户信息文件路径 */
	public static String getExternalUserInfoPath(Context context) {
		return getRootDir() + "/adt.dat";
	}

	/** 获取皮肤默认存放路径 */
	public static String getSkinDir() {
		return getRootDir() + "/" + "skin";
	}
	/** 获取列表信息存放路径 */
	public static String getBrushListData(String name) {
		return getRootDir() + "/" + name + ".dat";
	}
	/**
	 * Deletes every .dat file directly in the root folder, which covers the lists from
	 * getBrushListData and also adt.dat from getExternalUserInfoPath.
	 */
	public static void clearBrushData() {
		String[] brushData = new File(getRootDir()).list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".dat")) return true;
				return false;
			}
		});
		if (brushData != null) {
			for (String fn : brushData) {
				FileUtil.removeFile(getRootDir() + "/" + fn);
			}
		}
	}

	/** 获取资源存放路径 */
	public static String getDownloadDir() {
		return getRootDir() + "/" + "Download";
	}

	/** 获取3D资源存放路径 */
	public static String get3DAssetsDir() {
		return getRootDir() + "/" + "Assets3D";
	}
	/** 获取2K场地模型根路径 */
	public static String getK2VenueDir() {
		return get3DAssetsDir() + "/" + "K2Venue";
	}
	/** 获取2K场地模型下某个文件路径 */
	public static String getK2VenuePath(String fileName) {
		return getK2VenueDir() + "/" + fileName;
	}
	/** 获取2K场地模型模型正式路径 */
	public static String getK2VenueModelPath(String venue) {
		// Venue folders are named in three underscore-separated parts: the second is the venue and
		// the third an integer version. For venue A, a folder x_A_3 gives .../x_A_3/A.cd. The
		// first match in listFiles order wins, and when none matches a fixed message string is
		// returned instead of null.
		File dir = new File(getK2VenueDir());
		if (dir.exists()) {
			for(File f : dir.listFiles()) {
				if (f != null && f.isDirectory()) {
					String[] arrs = f.getName().split("_");
					if (arrs.length == 3 && arrs[1].equals(venue)) {
						return f.getAbsolutePath() + "/" + venue + ".cd";
					}
				}
			}
		}
		return "未找到对应文件夹";
	}
	/**
	 * Returns the version part of the first matching folder, so x_A_3 gives 3, or -1 when none
	 * matches; a non-numeric third part makes parseInt throw NumberFormatException.
	 */
	public static int getK2VenueModelVersion(String venue) {
		File dir = new File(getK2VenueDir());
		if (dir.exists()) {
			for(File f : dir.listFiles()) {
				if (f != null && f.isDirectory()) {
					String[] arrs = f.getName().split("_");
					if (arrs.length == 3 && arrs[1].equals(venue)) {
						return Integer.parseInt(arrs[2]);
					}
				}
			}
		}
		return -1;
	}
	/** 获取2K场地模型下所有旧文件文件 */
	public static List<File> getK2OldVenueModelFiles(String venue, int vCode) {
		// Collects each matching folder whose version is below vCode; with folders x_A_1, x_A_2
		// and x_A_3 and vCode 3, the first two are returned.
		List<File> list = new ArrayList<>();
		File dir = new File(getK2VenueDir());
		if (dir.exists()) {
			for(File f : dir.listFiles()) {
				if (f != null && f.isDirectory()) {
					String[] arrs = f.getName().split("_");
					if (arrs.length == 3 && arrs[1].equals(venue)) {
						if (Integer.parseInt(arrs[2]) < vCode)
							list.add(f);
					}
				}
			}
		}
		return list;
	}
	/** 获取3K场地模型根路径 */
	public static String getK3VenueDir() {
		return get3DAssetsDir() + "/" + "K3Venue";
	}
	/** 获取3K场地模型下某个文件路径 */
	public static String getK3VenuePath(String fileName) {
		return getK3VenueDir() + "/" + fileName;
	}
	/** 获取3K场地模型模型正式路径 */
	public static String getK3VenueModelPath(String venue) {
		// Uses the same folder naming and lookup as the K2 methods, but under K3Venue.
		File dir = new File(getK3VenueDir());
		if (dir.exists()) {
			for(File f : dir.listFiles()) {
				if (f != null && f.isDirectory()) {
					String[] arrs = f.getName().split("_");
					if (arrs.length == 3 && arrs[1].equals(venue)) {
						return f.getAbsolutePath() + "/" + venue + ".cd";
					}
				}
			}
		}
		return "未找到对应文件夹";
	}
	public static int getK3VenueModelVersion(String venue) {
		File dir = new File(getK3VenueDir());
		if (dir.exists()) {
			for(File f : dir.listFiles()) {
				if (f != null && f.isDirectory()) {
					String[] arrs = f.getName().split("_");
					if (arrs.length == 3 && arrs[1].equals(venue)) {
						return Integer.parseInt(arrs[2]);
					}
				}
			}
		}
		return -1;
	}
	/** 获取3K场地模旧模型型文件文件 */
	public static List<File> getK3OldVenueModelFiles(String venue, int vCode) {
		List<File> list = new ArrayList<>();
		File dir = new File(getK3VenueDir());
		if (dir.exists()) {
			for(File f : dir.listFiles()) {
				if (f != null && f.isDirectory()) {
					String[] arrs = f.getName().split("_");
					if (arrs.length == 3 && arrs[1].equals(venue)) {
						if (Integer.parseInt(arrs[2]) < vCode)
							list.add(f);
					}
				}
			}
		}
		return list;
	}
	/** 获取3D车辆模型根路径 */
	public static String get3DCarDir() {
		return get3DAssetsDir() + "/" + "Car";
	}
	/** 获取3D车辆模型路径 */
	public static String get3DCarPath(String fileName) {
		return get3DCarDir() + "/" + fileName;
	}
	/** 获取3D车辆车辆模型正式路径 */
	public static String get3DCarModelPath(String car) {
		// A car named B resolves to Car/B/B.cm under the 3D assets folder.
		return get3DCarPath(car + "/" + car + ".cm");
	}
	
}
