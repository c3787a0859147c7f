/*
 * Formats dates as full millisecond timestamps or as day-plus-hour strings, keeping one
 * SimpleDateFormat per thread because that class holds mutable state and must not be shared across
 * threads; each is created lazily in the default locale and time zone.
 */
package com.selrovel.protocol.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static final ThreadLocal<DateFormat> fullFormatCache = new ThreadLocal<DateFormat>();
	private static final ThreadLocal<DateFormat> hourFormatCache = new ThreadLocal<DateFormat>();

	public static String formatTimestamp(Date date) {
		DateFormat dateFormat = fullFormatCache.get();
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
			fullFormatCache.set(dateFormat);
		}

		return dateFormat.format(date);
	}

	public static String formatHour(Date date) {
		DateFormat dateFormat = hourFormatCache.get();
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyyMMdd_HH", Locale.getDefault());
			hourFormatCache.set(dateFormat);
		}

		return dateFormat.format(date);
	}
}
