// Stand-in for the Google Maps add-on class com.google.android.maps.MapController (no registry serves the add-on).
package com.google.android.maps;

/**
 * Keeps the map's centre and zoom level, which the Projection uses. Moves happen at once.
 */
public class MapController
{
	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	MapController(MapView mapView)
	{
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point)
	{
		center = point;
		mapView.invalidate();
	}

	// Clamped to 1..21, like the add-on; returns the new level.
	public int setZoom(int zoomLevel)
	{
		zoom = Math.max(1, Math.min(21, zoomLevel));
		mapView.invalidate();
		return zoom;
	}
}
