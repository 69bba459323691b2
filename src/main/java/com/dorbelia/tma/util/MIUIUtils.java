package com.dorbelia.tma.util;

public class MIUIUtils {

	/** True when the system property ro.miui.ui.version.name is set. */
	public static boolean isMIUI() {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			String v = (String) c.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
			return v != null && v.length() > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
