/*
 * Formats and parses dates with the pattern constants below, always in the Chinese locale, so
 * weekday and month names come out in Chinese.
 */
package com.belvonix.xhb.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式与转换
 */
public class UtilDate {

	public static final String DF_yyyy_MM_dd = "yyyy-MM-dd";
	public static final String DF_MM_dd = "MM-dd";
	public static final String DF_MM_dd_cn = "MM月dd日";
	public static final String DF_yyyy = "yyyy";
	public static final String DF_hhmm = "HH:mm";
	/**
	 * The same pattern as DF_hhmm: hours on the 24-hour clock and minutes.
	 */
	public static final String DF_hh_mm = "HH:mm";
	/** 星期几，如 "星期一" */
	public static final String DF_E_cn1 = "EEEE";

	public static String LongTimerToString(String format, long millis) {
		return LongTimerToString(format, new Date(millis));
	}

	public static String LongTimerToString(String format, Date date) {
		// A new formatter is made on each call, because SimpleDateFormat keeps state and must not
		// be shared across threads.
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * The time in millis, or 0 when text does not match format.
	 */
	public static long parseString(String text, String format) {
		try {
			// Uses the device's default time zone, and text after the part that matches the
			// pattern is ignored.
			return new SimpleDateFormat(format, Locale.CHINA).parse(text).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static Calendar getCalendar(long millis) {
		// Uses the default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar;
	}
}
