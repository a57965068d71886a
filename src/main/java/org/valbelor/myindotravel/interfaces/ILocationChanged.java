package org.valbelor.myindotravel.interfaces;

import android.location.Location;

/*
 * Interface of on Location Changed event
 * 
 */
public interface ILocationChanged {
	/*
	 * Called when location is changed
	 */
	public void onLocationChanged(Location location);

}
