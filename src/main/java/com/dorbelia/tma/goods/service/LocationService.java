/*
 * Runs as a started service that listens to GPS and network updates and stores each fix, reduced
 * to latitude and longitude, in one static field that other screens read through
 * getLastLocation(). On create it also seeds that field from the newest cached fix of either
 * provider, and freshLocNow() repeats that seeding from the application context. No binding is
 * offered.
 */
package com.dorbelia.tma.goods.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.dorbelia.tma.goods.application.DriverApplication;

/**
 * Keeps the device's latest position fix (GPS and network providers) for the whole app.
 */
public class LocationService extends Service {

	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	/**
	 * This is volatile so that a fix written from the listener is seen by readers on other
	 * threads. It is replaced whole each time and never changed in place.
	 */
	private static volatile BDLocation lastLocation;

	private LocationManager locationManager;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			keep(location);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		for (String provider : PROVIDERS) {
			try {
				// Zero time and zero distance ask for every update. A provider that is missing or
				// not permitted throws, and this is only logged, so the other provider can still
				// register.
				locationManager.requestLocationUpdates(provider, 0, 0, listener);
			} catch (RuntimeException e) {
				Log.w("Location", provider + ": " + e);
			}
		}
		fresh(this);
	}

	@Override
	public void onDestroy() {
		// One call unregisters the listener from both providers.
		locationManager.removeUpdates(listener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Null until the first fix. */
	public static BDLocation getLastLocation() {
		return lastLocation;
	}

	/** Takes the newest fix the providers have now. */
	public static void freshLocNow() {
		fresh(DriverApplication.getInstance());
	}

	public static void clearLastLoc() {
		lastLocation = null;
	}

	private static void fresh(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : PROVIDERS) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				// Keeps the fix with the latest timestamp, e.g. a network fix 30 s newer than the
				// GPS one wins. Providers with no cached fix are skipped.
				if (l != null && (newest == null || l.getTime() > newest.getTime())) {
					newest = l;
				}
			} catch (RuntimeException e) {
				Log.w("Location", provider + ": " + e);
			}
		}
		// With no cached fix the stored value is left as it was, which may still be null.
		if (newest != null) {
			keep(newest);
		}
	}

	private static void keep(Location location) {
		// Only latitude and longitude are copied, so accuracy, time and provider are dropped.
		BDLocation bd = new BDLocation();
		bd.setLatitude(location.getLatitude());
		bd.setLongitude(location.getLongitude());
		lastLocation = bd;
	}
}
