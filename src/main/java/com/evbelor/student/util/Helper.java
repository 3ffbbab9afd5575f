/*
 * Small static helpers: read the app's version name and code from PackageManager, format numbers
 * with a DecimalFormat pattern, render bytes as two-digit lowercase hex, strip bracket characters
 * from answer text, and test os.name for HarmonyOS.
 */
package com.evbelor.student.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;

public class Helper {
	/**
	 * 获取版本名
	 * @param context
	 * @return
	 */
	public static String getVerName(Context context) {
		// Stays empty if the package lookup fails, and getVerCode gives -1 in that case.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getApplicationInfo().packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}
	/**
	 * 获取版本号
	 * @param context
	 * @return
	 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getApplicationInfo().packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}
	/**
	 * @param pattern 模式
	 * @param value 需要转型的双精度浮点数
	 * @return 格式化后的字符串
	 */
	public static String FormatString(String pattern, double value) {
		// Builds a new DecimalFormat on each call; an invalid pattern throws
		// IllegalArgumentException.
		DecimalFormat df = new DecimalFormat(pattern);
		return df.format(value);
	}
	/**
	 * @param pattern 模式
	 * @param value 需要转型的单精度浮点数
	 * @return 格式化后的字符串
	 */
	public static String FormatString(String pattern, float value) {
		DecimalFormat df = new DecimalFormat(pattern);
		return df.format(value);
	}
	/**
	 * @param pattern 模式
	 * @param value 需要转型的整数
	 * @return 格式化后的字符串
	 */
	public static String FormatString(String pattern, int value) {
		DecimalFormat df = new DecimalFormat(pattern);
		return df.format(value);
	}

	public static String bytesToHexString(byte[] src){
		if (src == null)
			return null;

		// Masking with 0xff maps negative bytes to 80–ff, and a single digit is zero-padded.
		// Example: {0x0a, (byte)0xff} gives "0aff". Null gives null and an empty array gives "".
		StringBuffer stringBuffer = new StringBuffer(src.length);
		String hexStr;
		for (int i = 0; i < src.length; i++) {
			hexStr = Integer.toHexString(src[i] & 0xff);
			if (hexStr.length() < 2) {
				stringBuffer.append(0);
			}
			stringBuffer.append(hexStr);
		}
		return stringBuffer.toString();
	}

	public static String byteToHexString(byte src) {
		StringBuffer hex = new StringBuffer(2);
		String hexStr = Integer.toHexString(src & 0xff);
		if (hexStr.length() < 2) {
			hex.append(0);
		}
		hex.append(hexStr);
		return hex.toString();
	}

	/**
	 * Removes full-width 【】 and ASCII [] brackets. The ASCII ones are escaped because replaceAll
	 * takes a regex.
	 */
	public static String getAnswerString(String answer){
		if(answer.contains("【")){
			answer = answer.replaceAll("【","");
		}
		if(answer.contains("[")){
			answer = answer.replaceAll("\\[","");
		}
		if(answer.contains("】")){
			answer = answer.replaceAll("】","");
		}
		if(answer.contains("]")){
			answer = answer.replaceAll("\\]","");
		}
		return answer;
	}
	public static boolean isHarmonyOS(){
		// The match on os.name is case-sensitive.
		return System.getProperty("os.name").contains("HarmonyOS");
	}
}
