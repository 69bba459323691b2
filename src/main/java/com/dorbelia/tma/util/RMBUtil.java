package com.dorbelia.tma.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Money amounts in Chinese capital numerals, e.g. "1200.5" gives "壹仟贰佰元伍角整". */
public class RMBUtil {

	private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
	private static final String[] UNITS = {"", "拾", "佰", "仟"};
	private static final String[] SECTIONS = {"", "万", "亿", "万亿"};

	public static String toChinese(String amount) {
		BigDecimal value = new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP);
		StringBuilder sb = new StringBuilder(value.signum() < 0 ? "负" : "");
		value = value.abs();
		long yuan = value.longValue();
		int fen = value.subtract(new BigDecimal(yuan)).movePointRight(2).intValue();
		if (yuan > 0) {
			sb.append(integerPart(yuan)).append("元");
		} else if (fen == 0) {
			sb.append("零元");
		}
		if (fen / 10 > 0) {
			sb.append(DIGITS[fen / 10]).append("角");
		} else if (yuan > 0 && fen > 0) {
			sb.append("零");
		}
		if (fen % 10 > 0) {
			sb.append(DIGITS[fen % 10]).append("分");
		} else {
			sb.append("整");
		}
		return sb.toString();
	}

	private static String integerPart(long n) {
		String s = String.valueOf(n);
		int len = s.length();
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		for (int i = 0; i < len; i++) {
			int d = s.charAt(i) - '0';
			int pos = len - 1 - i;
			if (d == 0) {
				zero = true;
			} else {
				if (zero) {
					sb.append("零");
					zero = false;
				}
				sb.append(DIGITS[d]).append(UNITS[pos % 4]);
			}
			if (pos % 4 == 0 && pos > 0 && Long.parseLong(s.substring(Math.max(0, i - 3), i + 1)) != 0) {
				sb.append(SECTIONS[pos / 4]);
			}
		}
		return sb.toString();
	}
}
