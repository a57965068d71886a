package org.valbelor.myindotravel.util.location;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.valbelor.myindotravel.interfaces.ILocationChanged;

/*
 * Holds the last location found, shared by every screen
 * 
 */
public class LocationSingleton {

	// Singleton instance
	private static LocationSingleton instance;

	// Last location found, null until the first fix
	public Location myLocation;

	private List<ILocationChanged> listeners = new ArrayList<ILocationChanged>();

	private LocationHelper.LocationResult locationResult = new LocationHelper.LocationResult() {
		@Override
		public void gotLocation(Location location) {
			myLocation = location;
			for (ILocationChanged listener : listeners) {
				listener.onLocationChanged(location);
			}
		}
	};

	private LocationSingleton() {
	}

	public static synchronized LocationSingleton getInstance(Context context) {
		if (instance == null) {
			instance = new LocationSingleton();
		}
		return instance;
	}

	/*
	 * Result which stores each location found and tells the listeners
	 */
	public LocationHelper.LocationResult getLocationResult() {
		return locationResult;
	}

	public void addLocationChangedListener(ILocationChanged listener) {
		listeners.add(listener);
	}

	public void removeLocationChangedListener(ILocationChanged listener) {
		listeners.remove(listener);
	}
}
