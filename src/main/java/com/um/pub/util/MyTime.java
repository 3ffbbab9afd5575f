/*
 * Keeps an application clock anchored to the first accepted external time fix, from the server or
 * GPS. It pairs that fix with SystemClock.elapsedRealtime, so later readings follow elapsed time
 * rather than the system wall clock. adjustTime sets the anchor once; a later fix from the other
 * source is compared once against the running clock. Each source gets its own anchor, back-dated
 * to feedStartCounterMS, which getServerTime and getGpsTime extend. The GPS anchor can be nudged
 * by whole seconds or re-taken after a delay, and the remaining helpers format and parse dates,
 * measure time since class load and busy-wait.
 */
package com.um.pub.util;

import android.os.SystemClock;

import com.um.pub.port.DeviceContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MyTime {
	/**
	 * Subtracting 1 makes currentTimeMS at least 1 from the moment the class loads.
	 */
	private static final long appStartMS = SystemClock.elapsedRealtime() - 1;
	public static final int ServerTime = 1;
	public static final int GPSTime = 2;
	public static int srcDateType = 0;
	private static volatile Long feedStartCounterMS = null;
	private static volatile Long feedTimeMS = null;
	private static volatile boolean compared = false;// 是否比较过另外的时间
	private static volatile boolean timeError = false;
	private static volatile Long serverTime;
	private static volatile Long gpsTime;
	private static Long gpsTime_;
	public static long errorOffsetTime = 0;
	public static String FeedTimeText = null;

	/** 是否已与另一种来源的授时时间比较过 */
	public static boolean isCompared() {
		return compared;
	}
	
	public static int getSrcDateType(){
		return srcDateType;
	}

	public synchronized static void adjustTime(long feedTime, int dateType) {
		// Server times skip this wait, and the minute is measured from class load, not device
		// boot.
		if (dateType == GPSTime && feedTimeMS == null && currentTimeMS() < 60 * 1000) {
			// 启动1分钟内且尚未授时时，不接受GPS授时
			return;
		}
		if (feedTimeMS == null) {
			 // Feed times at or below this epoch-millisecond cutoff are shown, logged and ignored,
			 // leaving the clock unset.
			 if(feedTime >  1628413034000l) {
				feedStartCounterMS = SystemClock.elapsedRealtime();
				srcDateType = dateType;
				feedTimeMS = feedTime;
				if (dateType == ServerTime) {
					serverTime = feedTime;
				} else if (dateType == GPSTime) {
					gpsTime = feedTime;
				}
				FeedTimeText = "授时成功，类型：" + (srcDateType == ServerTime ? "服务器" : "GPS") + " 授时原时间："
						+ toDateString("yy-MM-dd HH:mm:ss", feedTimeMS) + " 系统时间："
						+ toDateString("yy-MM-dd HH:mm:ss", System.currentTimeMillis());
				DeviceContext.putTimeLog("授时", FeedTimeText);
			} else {
				ErrorHandler.showErrorLong("搜时失败：时间太久远："+ toDateString("yyyy-MM-dd HH:mm:ss", feedTime));
				DeviceContext.putTimeLog("授时", "搜时失败：时间太久远："+ toDateString("yyyy-MM-dd HH:mm:ss", feedTime));
			}
		} else {
			// Only the first fix from the other source is compared. Example: anchored by the
			// server, a GPS fix 720000 ms off exceeds 600000, so errorOffsetTime becomes 720000
			// and no GPS anchor is stored. Because compared is already true, the next GPS fix
			// skips this check and is stored.
			if (!compared && dateType != srcDateType) {
				compared = true;
				long offsetTime = Math.abs(getMyTime() - feedTime);
				if (offsetTime > 10 * 60 * 1000) {
					errorOffsetTime = offsetTime;
					StringBuffer sb = new StringBuffer();
					sb.append("两次搜时时间差距过大: " + offsetTime / 1000 + "秒\n");
					sb.append("原搜时类型：" + (srcDateType == ServerTime ? "服务器" : "GPS") + "\n");
					sb.append("当前系统时间：" + toDateString("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "\n");
					sb.append("原搜时当前时间：" + toDateString("yyyy-MM-dd HH:mm:ss", getMyTime()) + "\n");
					sb.append("当前预搜时类型：" + (dateType == ServerTime ? "服务器" : "GPS") + "\n");
					sb.append("当前预搜时时间：" + toDateString("yyyy-MM-dd HH:mm:ss", feedTime) + "\n");
					ErrorHandler.showErrorLong(sb.toString());
					ErrorHandler.writeCrashErrorLog("FEED_TIME_ERROR2: " + sb.toString());
					DeviceContext.putTimeLog("授时", sb.toString());
					return;
				}
			}

			if (dateType == ServerTime && serverTime == null) {
				// Back-dates the source time to the anchor moment, so getServerTime or getGpsTime
				// returns exactly feedTime now and then advances with elapsed time.
				serverTime = feedTime - (SystemClock.elapsedRealtime() - feedStartCounterMS);
			} else if (dateType == GPSTime && gpsTime == null) {
				gpsTime = feedTime - (SystemClock.elapsedRealtime() - feedStartCounterMS);
			}

			// Once the moment set by setNeedToReAdjustGPSTime has passed, the next fix reaching
			// this point replaces the GPS anchor and clears the schedule.
			if (needToReAdjustGPSTimeTime > 0 && currentTimeMS() > needToReAdjustGPSTimeTime) {
				needToReAdjustGPSTimeTime = 0;
				gpsTime = feedTime - (SystemClock.elapsedRealtime() - feedStartCounterMS);
				DeviceContext.putTimeLog("授时", "GPS重新授时");
			}
		}
	}

	public static boolean getTimeError() {
		return timeError;
	}

	public static boolean hasGpsTime() {
		return feedStartCounterMS != null && gpsTime != null;
	}
	
	public static boolean hasServerTime() {
		return feedStartCounterMS != null && serverTime != null;
	}

	/**
	 * Unboxes feedStartCounterMS and gpsTime, so it throws NullPointerException unless hasGpsTime
	 * is true. getServerTime likewise needs hasServerTime.
	 */
	public synchronized static long getGpsTime() {
		return SystemClock.elapsedRealtime() - feedStartCounterMS + gpsTime;
	}

	public synchronized static long getServerTime() {
		return SystemClock.elapsedRealtime() - feedStartCounterMS + serverTime;
	}

	/** 是否有有效的时间 */
	public static boolean hasTime() {
		return feedTimeMS != null && feedStartCounterMS != null;
	}

	/** 返回按授时时间推算出的当前时间，未授时则返回null */
	public static Long getMyTime() {
		if (feedTimeMS != null) {
			return SystemClock.elapsedRealtime() - feedStartCounterMS + feedTimeMS;
		} else {
			return null;
		}
	}

	static boolean isTimeClockSystem = false;

	public static void setTimeClockSystem(boolean is) {
		MyTime.isTimeClockSystem = is;
	}

	static volatile long needToReAdjustGPSTimeTime = 0;

	@Deprecated
	public synchronized static long getGpsTime_() {
			return getGpsTime();
	}

	/**
	 * 延迟delayMS毫秒后重新校准GPS时间
	 */
	public synchronized static void setNeedToReAdjustGPSTime(int delayMS) {
		// Uses the same class-load clock that adjustTime checks against.
		needToReAdjustGPSTimeTime = MyTime.currentTimeMS() + delayMS;
	}

	public static long getNeedToReAdjustGPSTime() {
		return needToReAdjustGPSTimeTime;
	}

	public synchronized static void addSecGPSTime_() {
		// Shifts the GPS anchor by one second; gpsTime must already be set.
		gpsTime = gpsTime + 1000;
	}

	public synchronized static void subSecGPSTime_() {
		gpsTime = gpsTime - 1000;
	}

	/** 如果有自校准时间则返回自校准时间，没有则返回系统时间 */
	public static Long getMyTimeOrSysMs() {
		if (feedTimeMS != null) {
			return SystemClock.elapsedRealtime() - feedStartCounterMS + feedTimeMS;
		} else {
			return System.currentTimeMillis();
		}
	}

	/** 检查授时时间与给定的GPS时间 是否超过10分钟，超过则记录日志 */
	public static void checkFeedTimeByGPS(long gpsTimeMS) {
		// One-shot: after the first mismatch over 600000 ms, timeError stays true and later calls
		// do nothing. It only logs and never changes the anchor.
		if (!timeError) {
			if (feedTimeMS != null) {
				long myTime = SystemClock.elapsedRealtime() - feedStartCounterMS + feedTimeMS;
				long offsetTime = Math.abs(myTime - gpsTimeMS);
				if (offsetTime > 10 * 60 * 1000) {// 超过10分钟
					timeError = true;
					StringBuilder sb = new StringBuilder("授时错误：和GPS时间相差过大，原授时类型：");
					sb.append((srcDateType == ServerTime ? "服务器" : "GPS")).append(" ");
					sb.append("授时时间：" + toDateString("yy-MM-dd HH:mm:ss", getMyTime())).append(" ");
					sb.append("系统时间：" + toDateString("yy-MM-dd HH:mm:ss", System.currentTimeMillis())).append(" ");
					sb.append("GPS时间：" + toDateString("yy-MM-dd HH:mm:ss", gpsTimeMS));
					DeviceContext.putTimeLog("授时", sb.toString());
				}
			}
		}
	}

	/** 获取今天0点的时间毫秒数 */
	public static long getTodayZeroTimeMS() {
		// Date setters use the device default time zone, while toDateString formats in GMT+8. The
		// current milliseconds are cleared.
		Date date = new Date(hasTime() ? getMyTime() : System.currentTimeMillis());
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		return date.getTime() - date.getTime() % 1000;
	}

	/** 获取今天24点的时间毫秒数 */
	public static long getToday24TimeMS() {
		Date date = new Date(hasTime() ? getMyTime() : System.currentTimeMillis());
		date.setHours(23);
		date.setMinutes(59);
		date.setSeconds(59);
		// Adding 999 makes the result the last millisecond of the day, 23:59:59.999.
		return date.getTime() - date.getTime() % 1000 + 999;
	}

	/**
	 * 格式化时间
	 * 
	 * @param formatString
	 *            格式化串 一般形如 "yyyy-MM-dd HH:mm:ss"
	 * @param timeMs
	 *            毫秒数
	 */
	public static String toDateString(String formatString, long timeMs) {
		SimpleDateFormat formatter = new SimpleDateFormat(formatString, Locale.CHINA);
		// Formats in GMT+8 regardless of the device time zone.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return formatter.format(new Date(timeMs));
	}

	/** 把UTC时间解析为历元毫秒 */
	public static long fromDateStringUTC(String formatString, String dateString) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(formatString, Locale.CHINA);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Throws ParseException on unparseable text, unlike toDate, which returns null.
		return formatter.parse(dateString).getTime();
	}

	/**
	 * 解析时间字符串，解析失败返回null
	 * 
	 * @param formatString
	 *            格式化串 一般形如 "yyyy-MM-dd HH:mm:ss"
	 * @param dateString
	 *            时间字符串
	 */
	public static Date toDate(String formatString, String dateString) {
		SimpleDateFormat formatter = new SimpleDateFormat(formatString, Locale.CHINA);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			return formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 忙等待阻塞
	 * 
	 * @param ms
	 *            等待时间毫秒
	 */
	public static void blockSleep(int ms) {
		long startTime = System.nanoTime(); // 获取开始时间

		do {
			// Busy-waits on System.nanoTime without yielding the thread. The 1000L factors make
			// the product long; in int arithmetic anything above 2147 ms would overflow. Zero or
			// negative ms returns on the first check.
			if (System.nanoTime() - startTime >= (ms * 1000L * 1000L)) {
				break;
			}
		} while (true);
	}

	/** 获取当前时间距离应用启动时的毫秒数 */
	public static long currentTimeMS() {
		return SystemClock.elapsedRealtime() - appStartMS;
	}

	/** 取出应用的启动时间到现在的毫秒 */
	public static long getAppStartedMS() {
		// Returns the same value as currentTimeMS.
		return SystemClock.elapsedRealtime() - appStartMS;
	}

	/** 时间毫秒转时间格式，如 103000 => 00:01:43: */
	public static String toTimeString(long ms) {
		StringBuffer sb = new StringBuffer();
		// Each field is zero-padded to two digits and followed by a colon, including the last. For
		// 3725000: the hours give "01", the remaining 125000 gives "02", and 5000 gives "05", so
		// the result is "01:02:05:". Hours of 100 or more print three digits, and leftover
		// milliseconds are dropped.
		if (ms >= 60 * 60 * 1000) {
			long h1 = ms / (60 * 60 * 1000);
			if (h1 < 10) {
				sb.append("0");
			}
			sb.append(h1);
		} else {
			sb.append("00");
		}
		sb.append(":");
		ms = ms % (60 * 60 * 1000);

		if (ms >= 60 * 1000) {
			long h1 = ms / (60 * 1000);
			if (h1 < 10) {
				sb.append("0");
			}
			sb.append(h1);
		} else {
			sb.append("00");
		}
		sb.append(":");
		ms = ms % (60 * 1000);

		if (ms >= 1000) {
			long h1 = ms / (1000);
			if (h1 < 10) {
				sb.append("0");
			}
			sb.append(h1);
		} else {
			sb.append("00");
		}
		sb.append(":");
		return sb.toString();
	}
}
