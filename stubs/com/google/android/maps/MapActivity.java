// Stand-in for the Google Maps add-on class com.google.android.maps.MapActivity (no registry serves the add-on).
package com.google.android.maps;

import android.app.Activity;

/**
 * Base activity of screens holding a MapView.
 */
public abstract class MapActivity extends Activity
{
	// The add-on asks whether a route is shown, for its terms of service.
	protected abstract boolean isRouteDisplayed();
}
