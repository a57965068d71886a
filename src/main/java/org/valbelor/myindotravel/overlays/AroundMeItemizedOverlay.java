/*
 * Keeps its markers in a list that ItemizedOverlay reads through createItem and size, and on a tap
 * shows a balloon view added as a child of the MapView. Each overlay inflates its balloon once and
 * reuses it; a tap first hides the balloons of every AroundMeItemizedOverlay on the map, then
 * fills and positions this one. The tapped item stays in current, which the balloon's click
 * handler reads to open details with its id and coordinates. Balloon_Type decides whether the
 * balloon body is clickable and which details screen opens.
 */
package org.valbelor.myindotravel.overlays;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import org.valbelor.myindotravel.DestinationDetailsActivity;
import org.valbelor.myindotravel.R;
import org.valbelor.myindotravel.TourismOperatorDetailActivity;
import org.valbelor.myindotravel.util.ImageDownloader;

/**
 * Markers that show a balloon with title, snippet and photo when tapped. A tap on the balloon
 * opens the destination (POI) or tourism operator (TOURISM) details; UNCLICKABLE opens nothing.
 */
public class AroundMeItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item>
{
	public enum Balloon_Type { UNCLICKABLE, TOURISM, POI }

	/**
	 * Each add must be followed by populate() so ItemizedOverlay reloads from this list.
	 */
	private final ArrayList<Item> items = new ArrayList<Item>();
	private final Drawable marker;
	private final Balloon_Type type;
	private final MapView mapView;
	private View balloon;
	/**
	 * Last tapped item; set before the balloon exists, so openDetails always has one to read.
	 */
	private Item current;

	public AroundMeItemizedOverlay(Drawable marker, Balloon_Type type, MapView mapView)
	{
		super(marker);
		this.marker = marker;
		this.type = type;
		this.mapView = mapView;
	}

	public void addOverlay(Item item)
	{
		items.add(item);
		// Makes ItemizedOverlay call size() and createItem() again, so the new marker becomes
		// drawable and tappable.
		populate();
	}

	@Override
	protected Item createItem(int i)
	{
		return items.get(i);
	}

	@Override
	public int size()
	{
		return items.size();
	}

	@Override
	protected boolean onTap(int index)
	{
		current = getItem(index);
		mapView.getController().animateTo(current.getPoint());
		// Only one balloon on the map at a time.
		for (Overlay o : mapView.getOverlays())
			if (o instanceof AroundMeItemizedOverlay)
				((AroundMeItemizedOverlay<?>) o).hideBalloon();
		// Inflated and attached to the MapView on the first tap only, then reused.
		if (balloon == null)
			createBalloon();

		((TextView) balloon.findViewById(R.id.balloon_item_title)).setText(current.getTitle());
		((TextView) balloon.findViewById(R.id.balloon_item_snippet)).setText(current.getSnippet());
		ImageView image = (ImageView) balloon.findViewById(R.id.balloon_item_image);
		// Reset to the placeholder first so a reused balloon never shows the previous item's
		// photo; items without a URL keep it.
		image.setImageResource(R.drawable.not_found);
		if (current instanceof AroundMeOverlayItem && ((AroundMeOverlayItem) current).getImageUrl() != null)
			new ImageDownloader().download(((AroundMeOverlayItem) current).getImageUrl(), image);

		// Bottom-centred just above the marker.
		Point p = mapView.getProjection().toPixels(current.getPoint(), null);
		// Caps the balloon at the map's width once the map is laid out; before that the width is 0
		// and it measures at natural size.
		int widthSpec = mapView.getWidth() > 0
				? MeasureSpec.makeMeasureSpec(mapView.getWidth(), MeasureSpec.AT_MOST)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		balloon.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int markerHeight = marker == null ? 0 : Math.max(0, marker.getIntrinsicHeight());
		// With the marker point at pixel (200, 300), a 40 px marker and a 160x80 balloon, the
		// translation is (120, 180), so the balloon's bottom sits at y=260, 40 px above the point.
		balloon.setTranslationX(p.x - balloon.getMeasuredWidth() / 2);
		balloon.setTranslationY(p.y - markerHeight - balloon.getMeasuredHeight());
		balloon.setVisibility(View.VISIBLE);
		// Raised above the MapView's other children, such as other overlays' balloons.
		balloon.bringToFront();
		return true;
	}

	private void createBalloon()
	{
		balloon = LayoutInflater.from(mapView.getContext()).inflate(R.layout.balloon_overlay, mapView, false);
		mapView.addView(balloon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		balloon.findViewById(R.id.balloon_close).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideBalloon();
			}
		});
		// Unclickable balloons get only the close button; tapping their body does nothing.
		if (type == Balloon_Type.UNCLICKABLE)
			return;
		balloon.findViewById(R.id.balloon_inner_layout).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openDetails();
			}
		});
	}

	private void hideBalloon()
	{
		if (balloon != null)
			balloon.setVisibility(View.GONE);
	}

	private void openDetails()
	{
		Context context = mapView.getContext();
		// Anything but POI here is TOURISM, since UNCLICKABLE balloons never get this listener.
		Intent i = new Intent(context, type == Balloon_Type.POI
				? DestinationDetailsActivity.class : TourismOperatorDetailActivity.class);
		GeoPoint point = current.getPoint();
		Bundle b = new Bundle();
		// Items that are not AroundMeOverlayItem send a null id.
		b.putString("_id", current instanceof AroundMeOverlayItem ? ((AroundMeOverlayItem) current).getId() : null);
		// GeoPoint holds microdegrees; -6914744 becomes -6.914744 degrees.
		b.putDouble("_lat", point.getLatitudeE6() / 1E6);
		b.putDouble("_long", point.getLongitudeE6() / 1E6);
		i.putExtras(b);
		context.startActivity(i);
	}
}
