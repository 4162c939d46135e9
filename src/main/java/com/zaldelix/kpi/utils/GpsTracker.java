/*
 * Reads a position once, in the constructor. The getters return that snapshot and never update it,
 * so a fresh position needs a new instance.
 */
package com.zaldelix.kpi.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from GPS or else the network; 0 when there is none.
 */
public class GpsTracker {

	private double latitude;
	private double longitude;

	public GpsTracker(Context context) {
		LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		// A last known fix is cached by the platform and may be old; no new fix is requested here.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			// The network fix is only consulted when GPS has none cached.
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// With neither provider having a fix, both fields keep their default 0.0, so callers get
		// (0, 0) instead of an error.
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
