// Stand-in for the Google Maps add-on class com.google.android.maps.ItemizedOverlay (no registry serves the add-on).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one marker per item, bottom-centred on its point, and maps taps to items.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay
{
	// Smallest marker size, and the extra margin a tap may miss it by, in pixels.
	private static final int MIN_SIZE = 8;
	private static final int TAP_SLOP = 4;

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker)
	{
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	// Takes a fresh copy of the items; subclasses call it after every change.
	protected final void populate()
	{
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	public Item getItem(int position)
	{
		return items.get(position);
	}

	protected boolean onTap(int index)
	{
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		if (shadow || defaultMarker == null)
			return;
		Point p = new Point();
		for (Item item : items)
		{
			mapView.getProjection().toPixels(item.getPoint(), p);
			defaultMarker.setBounds(markerBounds(p));
			defaultMarker.draw(canvas);
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		Point tap = mapView.getProjection().toPixels(p, null);
		Point at = new Point();
		for (int i = 0; i < items.size(); i++)
		{
			mapView.getProjection().toPixels(items.get(i).getPoint(), at);
			Rect r = markerBounds(at);
			r.inset(-TAP_SLOP, -TAP_SLOP);
			if (r.contains(tap.x, tap.y))
				return onTap(i);
		}
		return false;
	}

	private Rect markerBounds(Point p)
	{
		int w = Math.max(MIN_SIZE, defaultMarker == null ? 0 : defaultMarker.getIntrinsicWidth());
		int h = Math.max(MIN_SIZE, defaultMarker == null ? 0 : defaultMarker.getIntrinsicHeight());
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}
}
