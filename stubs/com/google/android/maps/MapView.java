// Stand-in for the Google Maps add-on class com.google.android.maps.MapView (no registry serves the add-on).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws no map tiles, only its overlays, and passes taps to them. Child views (balloons) are
 * drawn on top of the overlays.
 */
public class MapView extends FrameLayout
{
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public List<Overlay> getOverlays()
	{
		return overlays;
	}

	public MapController getController()
	{
		return controller;
	}

	public void setBuiltInZoomControls(boolean on)
	{
		// No zoom controls in the stand-in.
	}

	public Projection getProjection()
	{
		return projection;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this, false);
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A tap goes to the overlays, topmost first, until one handles it.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--)
				if (overlays.get(i).onTap(p, this))
					break;
		}
		return true;
	}
}
