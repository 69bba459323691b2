/*
 * Measures the distance between two map points with the haversine formula on a sphere of the
 * Earth's equatorial radius.
 */
package com.dorbelia.tma.util;

import com.baidu.mapapi.model.LatLng;

public class BMapUtil {

	/** Great-circle distance in metres. */
	public static double getDistance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// 6378137 m is the WGS84 equatorial radius. min(1, …) keeps rounding error from pushing
		// asin outside its domain for nearly antipodal points.
		return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
