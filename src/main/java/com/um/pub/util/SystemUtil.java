/*
 * Static helpers that read device and locale details, read and write Android system properties
 * through reflection, check permissions and report free external storage. getIMEI takes its value
 * from a testDev.txt file at the storage root, read through PathHelper.getBaseDir and TextReader,
 * when that file exists. Otherwise it asks the TelephonyManager. The property helpers catch their
 * reflective failures, pass the message to ErrorHandler.showError and do not throw.
 */
package com.um.pub.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class SystemUtil {
	// 获取本机当前语言
	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	// 获取本机支持的语言
	public static Locale[] getSystemLanguageList() {
		return Locale.getAvailableLocales();
	}

	// 获取当前Android系统版本号
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	// 获取手机型号
	public static String getSystemModel() {
		return Build.MODEL;
	}
    
	//获取当前系统设备品牌
	public static String getDeviceBrand(){
       return  Build.BRAND;
	}

	// 获取手机IMEI
	public static String getIMEI(Context ctx) {
		// The file's presence alone decides the source: when it exists the TelephonyManager is
		// never consulted. In that case a file with fewer than two lines, or a read error, yields
		// null.
		String path = PathHelper.getBaseDir() +"/testDev.txt";
		if(new File(path).exists()){
			String id = null;
			TextReader reader = null;
			try {
				reader = new TextReader(path);
				String line = reader.readLine();
				if(line!=null){
					// 仅当文件含有第二行时才返回首行
					if(reader.readLine()!=null)
						id = line ;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(reader!=null)
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			return id;
		}else{
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				try {
					// Any exception thrown here is printed and leads to the null return below.
					return tm.getDeviceId();
				} catch (Exception e) {
					e.printStackTrace();
				}
			return null;
		}
	}

	public static void setAndroidSystemProperties(String propName, String propValue) {
		try {

			// SystemProperties is a hidden platform class, so it is looked up by name. Its set
			// method is static, so the class object passed to invoke as receiver is ignored.
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
			Method method = SystemProperties.getDeclaredMethod("set", new Class[]{String.class, String.class});
			method.invoke(SystemProperties, propName, propValue);
		} catch (NoSuchMethodException e) {
			ErrorHandler.showError(e.getMessage());
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			ErrorHandler.showError(e.getMessage());
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			ErrorHandler.showError(e.getMessage());
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			ErrorHandler.showError(e.getMessage());
			e.printStackTrace();
		}

	}



	public static String getAndroidSystemProperties(String key) {
		// Returned unchanged when reflection fails or the call yields null, so errors reach the
		// caller as an empty string.
		String value = "";
		try {

			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
			Method method = SystemProperties.getDeclaredMethod("get", new Class[]{String.class});
			Object result = method.invoke(SystemProperties, key);
			if (result != null) {
				value = result.toString();
			}

		} catch (NoSuchMethodException e) {
			ErrorHandler.showError(e.getMessage());
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			ErrorHandler.showError(e.getMessage());
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			ErrorHandler.showError(e.getMessage());
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			ErrorHandler.showError(e.getMessage());
			e.printStackTrace();
		} catch (Exception ex) {
			ErrorHandler.showError(ex.getMessage());
		}

		return value;
	}

	public static boolean hasPermission(Context context, String permission) {
		// True only when the permission is granted to this process or to the process making the
		// current IPC call.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 读取配置版本
	 */
	private String readConfigVersion(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			// Returns the versionName of that package, or null when it is not installed.
			PackageInfo packInfo = manager.getPackageInfo("config.app.com.appconfig", 0);
			if (packInfo != null) {
				return packInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 查询外部存储可用空间(字节)
	 */
	public static long getDiskAvailableSize() {
		File file = Environment.getExternalStorageDirectory();
		StatFs statFs = new StatFs(file.getPath());
		// Free bytes are block size times available blocks: 4096-byte blocks with 1000 available
		// give 4,096,000.
		long blockSize = statFs.getBlockSizeLong();
		statFs.getBlockCountLong();
		return blockSize * statFs.getAvailableBlocksLong();
	}
}
