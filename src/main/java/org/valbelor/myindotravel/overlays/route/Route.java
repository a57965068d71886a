package org.valbelor.myindotravel.overlays.route;

import com.google.android.maps.GeoPoint;

import java.util.List;

/**
 * A driving route: its points, its summary (name) and its length in metres.
 */
public class Route
{
	private final List<GeoPoint> points;
	private final String name;
	private final int length;

	public Route(List<GeoPoint> points, String name, int length)
	{
		this.points = points;
		this.name = name;
		this.length = length;
	}

	public List<GeoPoint> getPoints()
	{
		return points;
	}

	public String getName()
	{
		return name;
	}

	public int getLength()
	{
		return length;
	}
}
