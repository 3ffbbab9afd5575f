/*
 * Collects small helpers: stack-trace text, DecimalFormat formatting, installed-package lookups,
 * byte-to-hex conversion, delayed process kill, and a daily quota of 10 non-WiFi downloads per
 * download type. The quota keeps one CacheUtil string per type in the form "<midnightMs>_<count>".
 * Reads take today's midnight from MyTime, so a value stored on an earlier day no longer matches
 * and counts as 0.
 */
package com.um.pub.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class MyUtil {
	public static String getStackTrace(final Throwable throwable) {
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		try {
			throwable.printStackTrace(pw);
			return sw.toString();
		} finally {
			// The text is captured by the return expression before finally closes the writer.
			pw.close();
		}
	}

	/**
	 * 保留小数点后几位，如："#0.0"
	 */
	public static String FormatString(String format, double value) {
		// DecimalFormat rounds half-even by default, so "#0.0" formats 2.25 as "2.2" and 2.75 as
		// "2.8".
		DecimalFormat decimalFormat = new DecimalFormat(format);
		String str = decimalFormat.format(value);
		return str;
	}

	public static String FormatString(String format, float value) {
		DecimalFormat decimalFormat = new DecimalFormat(format);
		String str = decimalFormat.format(value);
		return str;
	}

	public static String FormatString(String format, int value) {
		DecimalFormat decimalFormat = new DecimalFormat(format);
		String str = decimalFormat.format(value);
		return str;
	}

	public static String readAppConfigVersion(Context context) {
		PackageInfo pi = null;
		try {
			// Returns null when that package is not installed.
			pi = context.getPackageManager().getPackageInfo("config.app.com.appconfig", 0);
			if (pi != null) {
				return pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	public static PackageInfo readAppConfigInfo(Context context) {
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo("config.app.com.appconfig", 0);
			return pi;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isInstallApp(Context context, String packageName) {
		PackageInfo packageInfo = null;
		boolean isInstall = false;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			if (packageInfo != null) {
				isInstall = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return isInstall;
	}

	public static String byteToHexString(byte b) {
		StringBuffer buffer = new StringBuffer(2);
		// Masking with 0xFF drops sign extension, so byte -1 gives "ff". Single digits get a
		// leading 0, so 5 gives "05".
		String stmp = Integer.toHexString(b & 0XFF);
		if (stmp.length() < 2) {
			buffer.append(0);
		}
		buffer.append(stmp);
		return buffer.toString();
	}

	public static void exitApp(int ms) {
		// The kill runs on the Timer's thread after ms milliseconds; until then the app keeps
		// running.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				// 退出应用
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, ms);
	}

	/**
	 * 检查给定的下载是否能在非WiFi下下载，能则计数加一
	 * 
	 * @param downType
	 *            0安装包，1数据包，2三维地图
	 */
	public static boolean canDownRuleWithData(int downType) {
		if (!MyTime.hasTime()) {
			ErrorHandler.showError("请先校准时间");
			return false;
		}
		// 今日零点的毫秒数
		long time = MyTime.getTodayZeroTimeMS() / 1000 * 1000;
		// 获取今天的非wifi次数
		int count = getTodayDownNotWifiCount(downType, time);
		// Checks and counts in one step: counts 0 to 9 pass and are stored as count + 1, so 10
		// downloads are allowed per day. For a downType other than 0, 1 or 2, the count reads as 0
		// and nothing is stored, so once time is set the call always returns true.
		if (count < 10) {
			cacheDownNotWifiCount(downType, count, time);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 是否可以下载请求，不增加计数
	 * 
	 * @param downType
	 *            0安装包，1数据包，2三维地图
	 */
	public static boolean canDownRuleWithDataNotAdd(int downType) {
		if (!MyTime.hasTime()) {
			ErrorHandler.showError("请先校准时间");
			return false;
		}
		// 今日零点的毫秒数
		long time = MyTime.getTodayZeroTimeMS() / 1000 * 1000;
		// 获取今天的非wifi次数
		int count = getTodayDownNotWifiCount(downType, time);
		if (count < 10) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取当前次数
	 * 
	 * @param downType
	 *            0安装包，1数据包，2三维地图
	 * @param time
	 *            今日零点的毫秒数
	 */
	private static int getTodayDownNotWifiCount(int downType, long time) {
		String timeCount = "";
		if (downType == 0) {
			timeCount = CacheUtil.getInstance().getString("notWifiDownApkCount", "");
		} else if (downType == 1) {
			timeCount = CacheUtil.getInstance().getString("notWifiDownRuleCount", "");
		} else if (downType == 2) {
			timeCount = CacheUtil.getInstance().getString("notWifiDown3DMapCount", "");
		}
		// Today's record is recognized by containing today's midnight followed by "_". The count
		// is parsed from the text after the first underscore, and unparseable text counts as 0.
		if (!TextUtils.isEmpty(timeCount) && timeCount.contains(time + "_")) {
			String str = timeCount.substring(timeCount.indexOf("_") + 1);
			int count = 0;
			try {
				count = Integer.parseInt(str);
			} catch (Exception e) {
				count = 0;
			}
			return count;
		} else {
			return 0;
		}

	}

	/**
	 * 缓存给定的下载的次数
	 * 
	 * @param downType
	 *            0安装包，1数据包，2三维地图
	 * @param count
	 *            次数
	 */
	private static void cacheDownNotWifiCount(int downType, int count, long time) {
		if (downType == 0) {
			CacheUtil.getInstance().put("notWifiDownApkCount", time + "_" + (count + 1));
		} else if (downType == 1) {
			CacheUtil.getInstance().put("notWifiDownRuleCount", time + "_" + (count + 1));
		} else if (downType == 2) {
			CacheUtil.getInstance().put("notWifiDown3DMapCount", time + "_" + (count + 1));
		}
	}

	/**
	 * 缓存给定的下载的次数
	 * 
	 * @param downType
	 *            0安装包，1数据包，2三维地图
	 */
	public static void cacheDownNotWifiCount(int downType) {
		// 今日零点的毫秒数
		long time = MyTime.getTodayZeroTimeMS() / 1000 * 1000;
		// 获取今天的非wifi次数
		int count = getTodayDownNotWifiCount(downType, time);
		// Unlike canDownRuleWithData, this neither checks hasTime nor enforces the limit of 10.
		// Without a fix, midnight comes from the system clock.
		if (downType == 0) {
			CacheUtil.getInstance().put("notWifiDownApkCount", time + "_" + (count + 1));
		} else if (downType == 1) {
			CacheUtil.getInstance().put("notWifiDownRuleCount", time + "_" + (count + 1));
		} else if (downType == 2) {
			CacheUtil.getInstance().put("notWifiDown3DMapCount", time + "_" + (count + 1));
		}
	}

}
