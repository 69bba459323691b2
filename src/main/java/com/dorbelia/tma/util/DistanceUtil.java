package com.dorbelia.tma.util;

/** Short distances on a sphere (flat approximation), in metres. */
public class DistanceUtil {

	private static final double DEF_PI180 = Math.PI / 180.0;
	private static final double DEF_R = 6370693.5;

	public double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double ew1 = lon1 * DEF_PI180;
		double ns1 = lat1 * DEF_PI180;
		double ew2 = lon2 * DEF_PI180;
		double ns2 = lat2 * DEF_PI180;
		double dew = ew1 - ew2;
		if (dew > Math.PI) {
			dew = 2 * Math.PI - dew;
		} else if (dew < -Math.PI) {
			dew = 2 * Math.PI + dew;
		}
		double dx = DEF_R * Math.cos(ns1) * dew;
		double dy = DEF_R * (ns1 - ns2);
		return Math.sqrt(dx * dx + dy * dy);
	}
}
