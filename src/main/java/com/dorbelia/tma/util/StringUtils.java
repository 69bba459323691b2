package com.dorbelia.tma.util;

public class StringUtils {

	public static boolean strIsBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean strIsNotBlank(String s) {
		return !strIsBlank(s);
	}
}
