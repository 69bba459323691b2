/*
 * Formats dates with fixed patterns in the default time zone.
 */
package com.dorbelia.tma.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Date texts; a null date gives "". */
public class DateTimeUtil {

	public static String formatMinute(Date date) {
		return format(date, "yyyy-MM-dd HH:mm");
	}

	public static String formatSecond(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss");
	}

	/** Time of day, e.g. "08:05". */
	public static String Hours(Date date) {
		return format(date, "HH:mm");
	}

	private static String format(Date date, String pattern) {
		// A new formatter is made per call, so calls from different threads never share one
		// SimpleDateFormat. For example, 8:05 in the morning with HH:mm gives "08:05".
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}
}
