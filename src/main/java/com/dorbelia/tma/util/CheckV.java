/*
 * Reads this app's own package record to report its version name and version code. Each call looks
 * the record up afresh.
 */
package com.dorbelia.tma.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The installed app's version name and code. */
public class CheckV {

	private Context context;

	public CheckV(Context context) {
		this.context = context;
	}

	private PackageInfo getPackageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getSoftwareInfo() {
		PackageInfo info = getPackageInfo();
		return info == null ? null : info.versionName;
	}

	/**
	 * Returns 0, not null, when the package record cannot be read, unlike getSoftwareInfo.
	 */
	public Integer getVerCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}
}
