/*
 * Shows one destination as a map marker, using coordinates and labels read from intent extras
 * built by createBundle, and lets the user toggle a driving route to it from the options menu.
 * Turning the route on adds a "your location" pin, shows a progress dialog and starts a
 * RouteDisplayer task. That task fetches and parses the directions in the background, then adds
 * the route overlay on the UI thread. The menu handler and the task share lat/longitude,
 * routeOverlay, myLocationOverlay and isShowingDirections. The flag flips only when the route
 * overlay is actually added or removed.
 */
package org.valbelor.myindotravel;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

import org.valbelor.myindotravel.data.Constants;
import org.valbelor.myindotravel.overlays.AroundMeItemizedOverlay;
import org.valbelor.myindotravel.overlays.AroundMeOverlayItem;
import org.valbelor.myindotravel.overlays.RouteOverlay;
import org.valbelor.myindotravel.overlays.SimpleItemizedOverlay;
import org.valbelor.myindotravel.overlays.route.Route;
import org.valbelor.myindotravel.util.GoogleParser;
import org.valbelor.myindotravel.util.Parser;
import org.valbelor.myindotravel.util.location.LocationSingleton;

public class MapDestinationViewActivity extends MapActivity{
	MapView map;
	List<Overlay> mapOverlays;
	Drawable marker;
	AroundMeItemizedOverlay<AroundMeOverlayItem> itemizedOverlay;
	ProgressDialog progressDialog;
	
	public static final String TITLE="Title";
	public static final String ADDRESS="Address";
	public static final String ID="_id";
	public static final String IMAGE_URL="Image URL";
	public static final String LATITUDE="latitude";
	public static final String LONGITUDE="longitude";
	
	/**
	 * True once a route overlay has been added; onPrepareOptionsMenu uses it for the menu label
	 * and onOptionsItemSelected uses it to choose between hiding and fetching.
	 */
	boolean isShowingDirections=false;
	
	RouteOverlay routeOverlay;
	Drawable myMarker;
	SimpleItemizedOverlay myLocationOverlay;
	/**
	 * Destination in degrees; starts at the defaults, is replaced from the extras in onCreate, and
	 * is read again as the directions destination.
	 */
	double lat=Constants.DEFAULT_LATITUDE,longitude=Constants.DEFAULT_LONGITUDE; 
	
	

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        setContentView(R.layout.activity_map);
        
        View txt = findViewById(R.id.txt_map_counter);
		txt.setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.menu_bar)).setText("Destinations");
        
        map=(MapView)findViewById(R.id.mapview);
		map.setBuiltInZoomControls(true);
		mapOverlays=map.getOverlays();
		
		marker = getResources().getDrawable(R.drawable.marker);
		itemizedOverlay = new AroundMeItemizedOverlay<AroundMeOverlayItem>(marker, AroundMeItemizedOverlay.Balloon_Type.UNCLICKABLE,map);
		
		// Extras are expected to come from createBundle; without them a placeholder item at the
		// default point is shown.
		Bundle b = this.getIntent().getExtras();
		
		
		GeoPoint point = getPoint(Constants.DEFAULT_LATITUDE, Constants.DEFAULT_LONGITUDE);
		AroundMeOverlayItem item ;
		if (b != null)
		{
			lat = b.getDouble(LATITUDE);
			longitude =  b.getDouble(LONGITUDE);
			// GeoPoint takes integer microdegrees and the cast truncates toward zero, e.g.
			// 1.2345678 * 1E6 = 1234567.8 becomes 1234567.
			point = new GeoPoint((int)(lat*1E6), (int)(longitude*1E6));
			
			item = new AroundMeOverlayItem(point, b.getString(TITLE), b.getString(ADDRESS),
					b.getString(IMAGE_URL), b.getString(ID));
			// The image is requested only when a URL was passed.
			if (b.getString(IMAGE_URL) != null)
				item.downloadUrl(b.getString(IMAGE_URL));
		}
		else
			item = new AroundMeOverlayItem(point, "Title", "Address",
					null, "1");
		itemizedOverlay.addOverlay(item);
		mapOverlays.add(itemizedOverlay);
		
		MapController mc = map.getController();
		// Centres on the destination marker at zoom level 16.
		mc.animateTo(item.getPoint());
		mc.setZoom(16);
	}


	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	
	/**
	 * The keys written here must match the ones onCreate reads back.
	 */
	public static Bundle createBundle(double latitude, double longitude,String title,String snippet, String image_url,String id)
	{
		Bundle b = new Bundle();
		
		b.putString(TITLE, title);
		b.putString(ADDRESS, snippet);
		b.putString(ID, id);
		b.putString(IMAGE_URL, image_url);
		b.putDouble(LATITUDE, latitude);
		b.putDouble(LONGITUDE, longitude);
		return b;
	}
	
	/**
	 * Same degrees-to-microdegrees conversion as in onCreate.
	 */
	private GeoPoint getPoint(double lat, double lon) {
		
		return(new GeoPoint((int)(lat*1E6), (int)(lon*1E6)));
	}
	
	
	/**
	 * Builds the request and parses the reply synchronously, so it has to run off the UI thread,
	 * as RouteDisplayer does.
	 */
	private Route directions(final GeoPoint start, final GeoPoint dest) {
		final String jsonURL = "http://maps.google.com/maps/api/" +
				"directions/json?";
		final StringBuffer sBuf = new StringBuffer(jsonURL);
		sBuf.append("origin=");
		// Dividing by 1E6 turns microdegrees back into degrees, e.g. 1234567 gives 1.234567.
		sBuf.append(start.getLatitudeE6() / 1E6);
		sBuf.append(',');
		sBuf.append(start.getLongitudeE6() / 1E6);
		sBuf.append("&destination=");
		sBuf.append(dest.getLatitudeE6() / 1E6);
		sBuf.append(',');
		sBuf.append(dest.getLongitudeE6() / 1E6);
		sBuf.append("&sensor=true&mode=driving");

		final Parser parser = new GoogleParser(sBuf.toString());
		final Route r = parser.parse();
		return r;
	}
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.show_route_menu,menu);
		return true;
	}
	
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Runs each time the menu opens, so the first item's title always follows the current
		// toggle state.
		if (isShowingDirections)
			menu.getItem(0).setTitle("Hide Directions");
		else
			menu.getItem(0).setTitle("Show Directions");
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isHandled = true;
		switch(item.getItemId()){
		case R.id.show_route_option:{
			// Hiding removes both the route and the location pin, then invalidates so the map
			// redraws without them.
			if (isShowingDirections)
			{
				if (map.getOverlays().contains(routeOverlay))
					map.getOverlays().remove(routeOverlay);
				if (map.getOverlays().contains(myLocationOverlay))
					map.getOverlays().remove(myLocationOverlay);
				map.invalidate();
				// On this branch the flag flips at once; on the showing branch it flips only in
				// onPostExecute, after the route is added.
				isShowingDirections = !isShowingDirections;
			}
			else 
			{
				LocationSingleton loc = LocationSingleton.getInstance(this);
				
				progressDialog = ProgressDialog.show(this, "Directions", "Loading Directions,Please Wait...");			
				RouteDisplayer displayer = new RouteDisplayer();
				GeoPoint start;
				// If LocationSingleton has no fix yet, a fixed start point is used.
				if (loc.myLocation != null)
				{
					start = new GeoPoint((int)(loc.myLocation.getLatitude()*1E6),
							(int)(loc.myLocation.getLongitude()*1E6));
				}
				else
				{
					start = new GeoPoint(-6913476,107610397);
				}
				// The location pin is added and the map animated to it before the fetch starts, so
				// the view centres on the start rather than the destination.
				buildMyLocationOverlay(start);
				displayer.execute(start,new GeoPoint((int)(lat*1E6), (int)(longitude*1E6)));
			}
			
		}break;
		
		default:{
			isHandled = super.onOptionsItemSelected(item);							
		}break;
		}
		return isHandled;
	}
	
	/**
	 * Each call creates a new overlay and overwrites myLocationOverlay; the hide branch removes
	 * the previous one.
	 */
	private void buildMyLocationOverlay(GeoPoint position)
	{
		myMarker = getResources().getDrawable(R.drawable.pin_bluecircle);
		myLocationOverlay = new SimpleItemizedOverlay(myMarker,map);
		
		OverlayItem myItem = new OverlayItem(position, "Your Location", "you are here..");
		myLocationOverlay.addOverlay(myItem);
		map.getOverlays().add(myLocationOverlay);
		
		MapController mc = map.getController();
		mc.animateTo(myItem.getPoint());
		mc.setZoom(16);
	}
	
	
	/**
	 * Takes the start as params[0] and the destination as params[1], and yields null when it has
	 * fewer than two points.
	 */
	private class RouteDisplayer extends AsyncTask<GeoPoint, Void, RouteOverlay>
	{

		@Override
		protected RouteOverlay doInBackground(GeoPoint... params) {
			// This local shadows the activity's routeOverlay field; the field is set only in
			// onPostExecute.
			RouteOverlay  routeOverlay=null;
			if (params.length >= 2)
			{
				final Route route = directions(params[0], params[1]);
				routeOverlay = new RouteOverlay(route, Color.BLUE);
			}
			
			return routeOverlay;
		}
		@Override
		protected void onPostExecute(RouteOverlay result) {
			// A null result changes nothing. Otherwise the overlay is stored in the outer field so
			// the hide branch can remove it later.
			if (result != null)
			{
				routeOverlay = result;
				map.getOverlays().add(routeOverlay);
				progressDialog.dismiss();
				isShowingDirections = !isShowingDirections;
				map.invalidate();
			}
				
		}
	}
	

}
