/*
 * Converts density-independent pixels to screen pixels by delegating to BaseTools.dip2px.
 */
package com.dorbelia.tma.goods.guide;

import android.content.Context;

import com.dorbelia.tma.util.BaseTools;

public class DisplayUtils {

	public static int dipToPix(Context context, int dip) {
		return BaseTools.dip2px(context, dip);
	}
}
