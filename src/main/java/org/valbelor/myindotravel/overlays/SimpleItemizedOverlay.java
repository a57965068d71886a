package org.valbelor.myindotravel.overlays;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * Plain markers whose balloon opens nothing, e.g. the user's own position.
 */
public class SimpleItemizedOverlay extends AroundMeItemizedOverlay<OverlayItem>
{
	public SimpleItemizedOverlay(Drawable marker, MapView mapView)
	{
		super(marker, Balloon_Type.UNCLICKABLE, mapView);
	}
}
