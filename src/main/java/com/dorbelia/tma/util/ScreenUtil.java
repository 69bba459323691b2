package com.dorbelia.tma.util;

import android.content.Context;
import android.view.View;

public class ScreenUtil {

	/** Screen y of the view's bottom edge, in pixels. */
	public static int getScreenViewBottomHeight(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1] + view.getHeight();
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
