/*
 * Formats timestamps into display strings using the default locale and time zone. Most methods
 * take seconds and multiply by 1000 to get the milliseconds that Date expects; getDay and
 * formatLongTime take milliseconds directly. Several methods share the static sdf, which each call
 * replaces.
 */
package com.melneren.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 模块功能:按照指定格式 格式化时间
 */
public class TimeUtil {
	private static SimpleDateFormat sdf = null; // 日期格式化对象

	// 由传入的秒数转换为时间
	public static String parserTime(long temp) {
		// Seconds to milliseconds, for example 90 becomes 90000.
		Date da = new Date(1000 * temp);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		return formatter.format(da);
	}

	// 获取指定时间格式的时间
	public static String getTime(long temp) {
		Date date = new Date(1000 * temp);
		sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(date);
	}
	//获取指定时间格式的用时时间
	public static String getUseTime(long temp) {
		// Plain arithmetic that touches no date: 125 gives "02:05", and minutes do not wrap at 60,
		// so 3700 gives "61:40".
		return String.format(Locale.US, "%02d:%02d", temp / 60, temp % 60);
	}

	// 获取指定时间格式的日期
	public static String getMonth(long temp) {
		Date date = new Date(1000 * temp);
		sdf = new SimpleDateFormat("M月");
		return sdf.format(date);
	}

	// 获取指定时间格式的天数
	public static String getDayInfo(long temp) {
		Date date = new Date(1000 * temp);
		sdf = new SimpleDateFormat("dd");
		return sdf.format(date);
	}

	/**
	 * 获取指定时间格式的日期 MM月dd日
	 * 
	 * @param temp
	 *            以秒为单位的时间戳
	 * @return String
	 */
	public static String getCompleteDate(long temp) {
		Date da = new Date(1000 * temp);
		sdf = new SimpleDateFormat("MM月dd日");
		return sdf.format(da);
	}

	// 按指定格式获取当前时间
	public String getCustomDate(String pm) {
		sdf = new SimpleDateFormat(pm);
		Date date = new Date();
		return sdf.format(date);
	}

	// 获取当前的时间戳
	public static String getCurrentTime() {
		// Returns milliseconds as text, not the seconds that most of the formatters take.
		long time = System.currentTimeMillis();
		String t = Long.toString(time);
		return t;
	}
	
	/**
	 * 获取格式化时间
	 * 
	 * @param time
	 *            以毫秒为单位的时间戳
	 * @return String
	 */
	public static String getDay(long time) {
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(time));
	}

	/**
	 * 格式化日期显示
	 * 
	 * @param time
	 *            以秒为单位的时间戳
	 * @return String
	 */
	public static String formatDateTime(long time) {
		// A zero timestamp counts as no time and gives an empty string instead of a formatted
		// epoch start.
		if (0 == time) {
			return "";
		}
		sdf = new SimpleDateFormat("MM-dd HH:mm");
		return sdf.format(new Date(time * 1000));
	}
	/**
	 * 格式化日期显示
	 * 
	 * @param time
	 *            以毫秒为单位的时间戳
	 * @return String
	 */
	public static String formatLongTime(long time) {
		if (0 == time) {
			return "";
		}
		sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(time));
	}
	// 由传入的秒数转换为时间 时：分
	public static String parserTimeToMinute(long temp) {
		Date da = new Date(1000 * temp);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(da);
	}
}
