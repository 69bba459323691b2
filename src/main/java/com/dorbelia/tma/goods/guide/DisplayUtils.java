package com.dorbelia.tma.goods.guide;

import android.content.Context;

public class DisplayUtils {

	public static int dipToPix(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
