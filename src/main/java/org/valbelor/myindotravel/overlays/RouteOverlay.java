/*
 * Draws a route's points as one stroked path in screen pixels, projecting every point again on
 * each draw so the line follows panning and zooming. The paint is set once in the constructor: the
 * given color, a 5-pixel stroke, round joins and caps.
 */
package org.valbelor.myindotravel.overlays;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.List;

import org.valbelor.myindotravel.overlays.route.Route;

/**
 * Draws a route as one connected line.
 */
public class RouteOverlay extends Overlay
{
	private final Route route;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RouteOverlay(Route route, int color)
	{
		this.route = route;
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		List<GeoPoint> points = route.getPoints();
		// Skips the shadow pass, and fewer than two points make no line.
		if (shadow || points.size() < 2)
			return;
		Projection projection = mapView.getProjection();
		Path path = new Path();
		// One Point is reused for all points, filled in place by toPixels.
		Point p = new Point();
		for (int i = 0; i < points.size(); i++)
		{
			projection.toPixels(points.get(i), p);
			// The first point starts the path and each later one extends it, keeping the line
			// connected.
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		canvas.drawPath(path, paint);
	}
}
