/*
 * Converts dp to pixels by screen density, rounding to the nearest pixel: 10 dp at density 1.5
 * gives 10 * 1.5 + 0.5 = 15.5, truncated to 15.
 */
package com.dorbelia.tma.util;

import android.content.Context;

public class BaseTools {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
