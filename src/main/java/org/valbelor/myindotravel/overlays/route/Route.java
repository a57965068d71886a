/*
 * Wraps the point list it is given; getPoints returns that same list, not a copy.
 */
package org.valbelor.myindotravel.overlays.route;

import com.google.android.maps.GeoPoint;

import java.util.List;

/**
 * A driving route: its points.
 */
public class Route
{
	private final List<GeoPoint> points;

	public Route(List<GeoPoint> points)
	{
		this.points = points;
	}

	public List<GeoPoint> getPoints()
	{
		return points;
	}
}
