package com.melsarel.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间的格式化与解析；服务器的日期时间格式为"yyyy-MM-dd HH:mm:ss"
 */
public class DateTimeUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** 列表显示用，文本顺序即时间顺序 */
	public static final String DATE_TIME_FORMAT2 = "yyyy-MM-dd HH:mm";
	public static final String TIME_FORMAT = "HH:mm:ss";

	/** 按格式格式化日期，date为null时返回空串 */
	public static String convertDateToString(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	/** 按格式解析，失败返回null */
	public static Date convertStringToDate(String str, String format) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.US).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** yyyy-MM-dd */
	public static String dateConvertDateString(Date date) {
		return convertDateToString(date, DATE_FORMAT);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String dateConvertDateTimeString(Date date) {
		return convertDateToString(date, DATE_TIME_FORMAT);
	}

	/** yyyy-MM-dd HH:mm */
	public static String dateConvertDateTimeString2(Date date) {
		return convertDateToString(date, DATE_TIME_FORMAT2);
	}

	/** HH:mm:ss */
	public static String dateConvertTimeString(Date date) {
		return convertDateToString(date, TIME_FORMAT);
	}

	/** 解析"yyyy-MM-dd HH:mm:ss"，失败返回null */
	public static Date stringConvertDateTime(String str) {
		return convertStringToDate(str, DATE_TIME_FORMAT);
	}

	/** 按指定时区（如"Asia/Shanghai"）解析"yyyy-MM-dd HH:mm:ss"，失败返回null */
	public static Date stringConvertDateTimeByZone(String str, String timeZone) {
		if (str == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone(timeZone));
		try {
			return format.parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 解析"yyyy-MM-dd"，失败返回null */
	public static Date transDate(String str) {
		return convertStringToDate(str, DATE_FORMAT);
	}

	public static Date millisecondsConvertDate(long milliseconds) {
		return new Date(milliseconds);
	}

	/** 当前时间按格式输出 */
	public static String getNowTime(String format) {
		return convertDateToString(new Date(), format);
	}

	/** 当前时间按格式输出 */
	public static String getDateTimeByFormat(String format) {
		return getNowTime(format);
	}

	/** 月份从1开始，输出yyyy-MM-dd */
	public static String getDateString(int year, int month, int day) {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	/** 当天起始时刻：yyyy-MM-dd 00:00:00 */
	public static String pinFirstTime(String date) {
		return date + " 00:00:00";
	}

	/** 当天结束时刻：yyyy-MM-dd 23:59:59 */
	public static String pinLastTime(String date) {
		return date + " 23:59:59";
	}

	public static int getThisYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 当前月份，从0开始（同Calendar.MONTH） */
	public static int getThisMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getThisDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 两个"yyyy-MM-dd"日期相差的天数（endDay - startDay）是否在0到days之间；
	 * days为负数时表示向前的天数，如-6表示startDay及之前6天。日期无法解析时返回false
	 */
	public static boolean computeTwoDaysWithInSpecified(String startDay, String endDay, int days) {
		Date start = transDate(startDay);
		Date end = transDate(endDay);
		if (start == null || end == null) {
			return false;
		}
		long diff = daysBetween(start, end);
		if (days >= 0) {
			return diff >= 0 && diff <= days;
		}
		return diff <= 0 && diff >= days;
	}

	private static long daysBetween(Date start, Date end) {
		// 按UTC下的日历日计算，避免夏令时造成的偏差
		return (utcDay(end) - utcDay(start)) / (24L * 60 * 60 * 1000);
	}

	private static long utcDay(Date date) {
		Calendar local = Calendar.getInstance();
		local.setTime(date);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis();
	}
}
