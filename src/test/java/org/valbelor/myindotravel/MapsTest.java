/*
 * Tests the map screens: the AroundMeActivity markers around a fix, the route toggle on
 * MapDestinationViewActivity, the empty route GoogleParser gives on failure, and the tourism
 * operator details with their distance. The around-me overlays are told apart by the set of their
 * item titles, not by position. Route points sit in a private field and are read through
 * ReflectionHelpers.
 */
package org.valbelor.myindotravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;
import org.valbelor.myindotravel.overlays.AroundMeOverlayItem;
import org.valbelor.myindotravel.overlays.RouteOverlay;
import org.valbelor.myindotravel.overlays.route.Route;
import org.valbelor.myindotravel.util.GoogleParser;

public class MapsTest extends AppTestBase {

	@Test
	public void aroundMeShowsNearbyMarkersAndOpensDetails() {
		locateAt(BANDUNG_LAT, BANDUNG_LONG);
		AroundMeActivity a = Robolectric.buildActivity(AroundMeActivity.class).setup().get();
		MapView map = a.findViewById(R.id.mapview);
		// Seven counted: the four places plus the three operators, not the own position.
		assertEquals("found 7 destinations near you", ((TextView) a.findViewById(R.id.txt_map_counter)).getText().toString());
		// Overlay order is not relied on; each overlay is keyed by the set of its titles.
		Map<Set<String>, ItemizedOverlay<?>> byTitles = new HashMap<>();
		for (Overlay o : map.getOverlays()) {
			Set<String> titles = new HashSet<>();
			for (int i = 0; i < ((ItemizedOverlay<?>) o).size(); i++)
				titles.add(((ItemizedOverlay<?>) o).getItem(i).getTitle());
			byTitles.put(titles, (ItemizedOverlay<?>) o);
		}
		Set<String> pois = Set.of("Gedung Sate", "Tangkuban Perahu", "Kawah Putih", "Braga Street");
		Set<String> operators = Set.of("Bandung Adventure Tours", "Priangan Travel", "Lembang Trekking Guides");
		assertEquals(3, map.getOverlays().size());
		assertEquals(Set.of(pois, operators, Set.of("Your Location")), byTitles.keySet());
		// GeoPoint takes microdegrees, degrees times one million, so a latitude of -6.902477 would
		// be -6902477.
		assertEquals(new GeoPoint(-6913476, 107610397), byTitles.get(Set.of("Your Location")).getItem(0).getPoint());
		ItemizedOverlay<?> poi = byTitles.get(pois);
		// The wait ends once every place marker has an image URL.
		waitFor(() -> {
			for (int i = 0; i < poi.size(); i++)
				if (((AroundMeOverlayItem) poi.getItem(i)).getImageUrl() == null)
					return false;
			return true;
		});
		Set<String> urls = new HashSet<>();
		for (int i = 0; i < poi.size(); i++)
			urls.add(((AroundMeOverlayItem) poi.getItem(i)).getImageUrl().replaceFirst(".*/", ""));
		assertEquals(Set.of("gedung_sate.png", "tangkuban_perahu.png", "kawah_putih.png", "braga.png"), urls);
		// For each tap: title, overlay key, expected "_id", latitude, longitude and the detail
		// screen the balloon should open.
		Object[][] taps = {{"Gedung Sate", pois, "1", -6.902477, 107.618782, DestinationDetailsActivity.class},
				{"Priangan Travel", operators, "2", -6.885, 107.613, TourismOperatorDetailActivity.class}};
		for (Object[] t : taps) {
			ItemizedOverlay<?> o = byTitles.get(t[1]);
			OverlayItem item = null;
			for (int i = 0; i < o.size(); i++)
				if (o.getItem(i).getTitle().equals(t[0]))
					item = o.getItem(i);
			// A tap at the item's own point must be handled; the balloon is then the map's last
			// child.
			assertTrue(o.onTap(item.getPoint(), map));
			View balloon = map.getChildAt(map.getChildCount() - 1);
			assertEquals(t[0], ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
			balloon.findViewById(R.id.balloon_inner_layout).performClick();
			Intent i = started(a);
			assertEquals(((Class<?>) t[5]).getName(), i.getComponent().getClassName());
			assertEquals(t[2], i.getStringExtra("_id"));
			// Coordinates are compared within 1e-6 degrees, since they pass through doubles and
			// microdegree points.
			assertEquals((double) t[3], i.getDoubleExtra("_lat", 0), 1e-6);
			assertEquals((double) t[4], i.getDoubleExtra("_long", 0), 1e-6);
		}
	}

	@Test
	public void aroundMeBoxLeavesAnItemOnItsEdgeOut() {
		// Kawah Putih's latitude is exactly this fix's latitude minus the box's 0.3 (as float)
		locateAt(-6.866214988079071, BANDUNG_LONG);
		AroundMeActivity a = Robolectric.buildActivity(AroundMeActivity.class).setup().get();
		// One fewer than the 7 found from the Bandung fix.
		assertEquals("found 6 destinations near you", ((TextView) a.findViewById(R.id.txt_map_counter)).getText().toString());
	}

	@Test
	public void destinationMapTogglesDirections() {
		locateAt(BANDUNG_LAT, BANDUNG_LONG);
		Intent i = new Intent(app, DestinationDetailsActivity.class).putExtra("_id", "1").putExtra("_lat", -6.902477)
				.putExtra("_long", 107.618782);
		DestinationDetailsActivity d = Robolectric.buildActivity(DestinationDetailsActivity.class, i).setup().get();
		TextView name = d.findViewById(R.id.dst_details_place_name);
		waitFor(() -> name.getText().toString().equals("Gedung Sate"));
		d.findViewById(R.id.dst_details_btn_maps).performClick();
		MapDestinationViewActivity m = Robolectric.buildActivity(MapDestinationViewActivity.class, started(d)).setup().get();
		List<Overlay> overlays = ((MapView) m.findViewById(R.id.mapview)).getOverlays();
		assertEquals(1, overlays.size());
		assertEquals("Gedung Sate", ((ItemizedOverlay<?>) overlays.get(0)).getItem(0).getTitle());
		// The menu is created and prepared by hand so the item title can be read after each
		// prepare call.
		Menu menu = new RoboMenu(m);
		m.onCreateOptionsMenu(menu);
		m.onPrepareOptionsMenu(menu);
		assertEquals("Show Directions", menu.getItem(0).getTitle().toString());
		// Showing directions adds the own-position marker as a second overlay at once, and the
		// route as a third later.
		shadowOf(m).clickMenuItem(R.id.show_route_option);
		assertEquals(2, overlays.size());
		assertEquals(new GeoPoint(-6913476, 107610397), ((ItemizedOverlay<?>) overlays.get(1)).getItem(0).getPoint());
		waitFor(() -> overlays.size() == 3);
		List<GeoPoint> points = ((Route) ReflectionHelpers.getField(overlays.get(2), "route")).getPoints();
		assertTrue(points.size() > 2);
		// The route's last point must land on the destination within 20 microdegrees.
		assertEquals(-6902477, points.get(points.size() - 1).getLatitudeE6(), 20);
		assertEquals(107618782, points.get(points.size() - 1).getLongitudeE6(), 20);
		m.onPrepareOptionsMenu(menu);
		assertEquals("Hide Directions", menu.getItem(0).getTitle().toString());
		shadowOf(m).clickMenuItem(R.id.show_route_option);
		// Hiding removes both added overlays, leaving only the destination marker.
		assertEquals(1, overlays.size());
		m.onPrepareOptionsMenu(menu);
		assertEquals("Show Directions", menu.getItem(0).getTitle().toString());
	}

	@Test
	public void failedDirectionsGiveAnEmptyRoute() throws Exception {
		// A latitude of 95 lies outside the valid range, so no route comes back, yet a
		// RouteOverlay still appears with no points.
		Intent i = new Intent(app, MapDestinationViewActivity.class)
				.putExtras(MapDestinationViewActivity.createBundle(95, 107.6, "Nowhere", null, null, "1"));
		MapDestinationViewActivity m = Robolectric.buildActivity(MapDestinationViewActivity.class, i).setup().get();
		List<Overlay> overlays = ((MapView) m.findViewById(R.id.mapview)).getOverlays();
		shadowOf(m).clickMenuItem(R.id.show_route_option);
		waitFor(() -> overlays.size() == 3);
		assertTrue(overlays.get(2) instanceof RouteOverlay);
		assertTrue(((Route) ReflectionHelpers.getField(overlays.get(2), "route")).getPoints().isEmpty());
		offline(() -> {
			// Offline, parse must yield an empty point list rather than throw.
			assertTrue(new GoogleParser("http://maps.google.com/maps/api/directions/json?origin=-6.9,107.6&destination=-6.8,107.6")
					.parse().getPoints().isEmpty());
		});
	}

	@Test
	public void tourismOperatorShowsDetailAndDistance() {
		locateAt(BANDUNG_LAT, BANDUNG_LONG);
		Intent i = new Intent(app, TourismOperatorDetailActivity.class).putExtra("_id", "2").putExtra("_lat", -6.885)
				.putExtra("_long", 107.613);
		TourismOperatorDetailActivity t = Robolectric.buildActivity(TourismOperatorDetailActivity.class, i).setup().get();
		TextView name = t.findViewById(R.id.tourism_details_place_name);
		waitFor(() -> name.getText().toString().equals("Priangan Travel"));
		assertEquals("Tickets, car rental & tea-plantation tours in the Priangan highlands.",
				((TextView) t.findViewById(R.id.tourism_details_txt_details)).getText().toString());
		// The operator distance is shown in metres, "3179m", unlike the kilometre texts on
		// destination screens.
		assertEquals("3179m", ((TextView) t.findViewById(R.id.tourism_details_jarak)).getText().toString());
	}
}
