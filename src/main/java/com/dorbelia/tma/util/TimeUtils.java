package com.dorbelia.tma.util;

public class TimeUtils {

	/** A duration in seconds as "X天X小时X分". */
	public static String formatDateTime(long seconds) {
		long days = seconds / 86400;
		long hours = seconds % 86400 / 3600;
		long minutes = seconds % 3600 / 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (days > 0 || hours > 0) {
			sb.append(hours).append("小时");
		}
		return sb.append(minutes).append("分").toString();
	}
}
