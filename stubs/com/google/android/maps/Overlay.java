// Stand-in for the Google Maps add-on class com.google.android.maps.Overlay (no registry serves the add-on).
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over the map; MapView calls draw on every redraw and onTap on taps.
 */
public abstract class Overlay
{
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
	}

	public boolean onTap(GeoPoint p, MapView mapView)
	{
		return false;
	}
}
