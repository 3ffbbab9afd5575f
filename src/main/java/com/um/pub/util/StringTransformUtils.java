/*
 * Formats numbers as display text: a second count as a zero-padded hours:minutes:seconds string,
 * and a byte count as B, KB, MB or GB with two decimals.
 */
package com.um.pub.util;

public class StringTransformUtils {
	/***
	 * 秒转化为时:分:秒
	 */
	public static String secondsToHourMinuteSecond(int second) {
		String hour = "";
		String minute = "";
		String newSecond = "";
		String output = "";
		// Hours are not wrapped at 24, and padding only affects single digits; e.g. 3725 gives 01,
		// then 2 minutes, then 5 seconds: 01:02:05.
		hour = second / 3600 + "";
		if (second / 3600 < 10) {
			output = "0" + hour + ":";
		} else {
			output = hour + ":";
		}
		minute = (second % 3600) / 60 + "";
		if ((second % 3600) / 60 < 10) {
			output += "0" + minute + ":";
		} else {
			output += minute + ":";
		}
		newSecond = second % 60 + "";
		if (second % 60 < 10) {
			output += "0" + newSecond;
		} else {
			output += newSecond;
		}
		return output;
	}

	public static String bytesConversionString(long bytes) {
		String result = "";
		// Each branch tests ten more shifted bits; a count of 1024 GB or more matches none,
		// leaving result empty.
		if (bytes < (long)1 << 10)
			result = bytes + "B";
		else if (bytes >> 10 < (long)1 << 10)
			result = String.format("%.2f", bytes / (float)(1 << 10)) + "KB";
		else if (bytes >> 20 < (long)1 << 10)
			result = String.format("%.2f", ((bytes >> 10) / (float)(1 << 10))) + "MB";
		else if (bytes >> 30 < (long)1 << 10)
			result = String.format("%.2f", ((bytes >> 20) / (float)(1 << 10))) + "GB";

		return result;
	}
}
