package org.valbelor.myindotravel.util.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Locale;

/*
 * Gets the current location from the GPS and network providers,
 * and computes distances between two coordinates
 * 
 */
public class LocationHelper {

	// Mean radius of the earth in meter
	private static final double EARTH_RADIUS = 6371000;

	LocationManager lm;
	LocationResult locationResult;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Only the first fix is wanted
			lm.removeUpdates(this);
			locationResult.gotLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * Hands the last known fix, then the first new fix, to the result
	 * 
	 * @return false when neither the GPS nor the network provider is enabled
	 */
	public boolean GetLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gps_enabled && !network_enabled)
			return false;

		Location last = null;
		if (gps_enabled)
			last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null && network_enabled)
			last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last != null)
			result.gotLocation(last);

		if (gps_enabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
		if (network_enabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
		return true;
	}

	/**
	 * Great-circle distance between two coordinates
	 * 
	 * @return distance in meter
	 */
	public static double gps2m(float lat_a, float lng_a, float lat_b, float lng_b) {
		double dLat = Math.toRadians(lat_b - lat_a);
		double dLng = Math.toRadians(lng_b - lng_a);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat_a)) * Math.cos(Math.toRadians(lat_b))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return EARTH_RADIUS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Whole meters under 1 km, e.g. "850m", else kilometers with one decimal, e.g. "12.3km"
	 */
	public static String distanceToString(double meter) {
		if (meter < 1000)
			return (int) meter + "m";
		return String.format(Locale.US, "%.1fkm", meter / 1000);
	}

	/*
	 * Receives the location found
	 */
	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
