// Stand-in for the Google Maps add-on class com.google.android.maps.Projection (no registry serves the add-on).
package com.google.android.maps;

import android.graphics.Point;

/**
 * Web-Mercator projection (256 px tiles) around the controller's centre and zoom, with the
 * centre in the middle of the view. An unlaid-out view (size 0) puts the centre at 0,0.
 */
public class Projection
{
	private static final double MAX_LAT = 85.05112878;
	private final MapView mapView;

	Projection(MapView mapView)
	{
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out)
	{
		if (out == null)
			out = new Point();
		MapController c = mapView.getController();
		double size = worldSize(c);
		out.x = (int) Math.round((worldX(in, size) - worldX(c.center, size)) + mapView.getWidth() / 2);
		out.y = (int) Math.round((worldY(in, size) - worldY(c.center, size)) + mapView.getHeight() / 2);
		return out;
	}

	public GeoPoint fromPixels(int x, int y)
	{
		MapController c = mapView.getController();
		double size = worldSize(c);
		double wx = worldX(c.center, size) + x - mapView.getWidth() / 2;
		double wy = worldY(c.center, size) + y - mapView.getHeight() / 2;
		double lon = wx / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	private static double worldSize(MapController c)
	{
		return 256.0 * (1 << c.zoom);
	}

	private static double worldX(GeoPoint p, double size)
	{
		return (p.getLongitudeE6() / 1E6 + 180) / 360 * size;
	}

	private static double worldY(GeoPoint p, double size)
	{
		double lat = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, p.getLatitudeE6() / 1E6)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
	}
}
