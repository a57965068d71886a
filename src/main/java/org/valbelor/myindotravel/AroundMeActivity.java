/*
 * Shows a map of the destinations near the user. onCreate registers the screen with the shared
 * location singleton. It then fills one marker overlay from the model's tourism rows and one from
 * its POI rows; each row becomes an item holding its coordinates, title, snippet and id, and is
 * counted in poi_count. The total goes into the counter text. Finally the user's own marker is
 * added and the map is centred and zoomed on it, and onDestroy undoes the listener registration
 * made in onCreate.
 */
package org.valbelor.myindotravel;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

import org.valbelor.myindotravel.interfaces.ILocationChanged;
import org.valbelor.myindotravel.model.AroundMeModel;
import org.valbelor.myindotravel.model.DestinationModel;
import org.valbelor.myindotravel.overlays.AroundMeItemizedOverlay;
import org.valbelor.myindotravel.overlays.AroundMeOverlayItem;
import org.valbelor.myindotravel.overlays.SimpleItemizedOverlay;
import org.valbelor.myindotravel.util.location.LocationSingleton;

public class AroundMeActivity extends MapActivity implements ILocationChanged 
{
	  MapView map;
	  List<Overlay> mapOverlays;
	  
	  Drawable poiMarker;
	  AroundMeItemizedOverlay<AroundMeOverlayItem> poiOverlay;
	  Drawable tourismMarker;
	  AroundMeItemizedOverlay<AroundMeOverlayItem> tourismOverlay;
	  Drawable myMarker;
	  SimpleItemizedOverlay myOverlay;
	  
	  /**
	   * Running total across both destination overlays. It counts cursor rows, so the user's own
	   * marker is never included, and it is only complete once both build methods have run.
	   */
	  int poi_count = 0;

	  @Override
	  protected void onCreate(Bundle savedInstanceState) 
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_map);
	    map = (MapView)findViewById(R.id.mapview);
	    map.setBuiltInZoomControls(true);
	    mapOverlays = map.getOverlays();
	    
	    // get my location change
	    LocationSingleton location = LocationSingleton.getInstance(this);
   	    location.addLocationChangedListener(this);
   	    AroundMeModel model = AroundMeModel.getInstance(this);
   	    // Order matters: both builders add to poi_count and append their overlay to mapOverlays,
   	    // and the counter text below reads poi_count, so it must come after them.
   	    buildTourismMap(model);
   	    buildPoiMap(model);
   	    TextView txt = (TextView)findViewById(R.id.txt_map_counter);
   	    txt.setText("found "+ poi_count + " destinations near you");
   	    // Built last, so the user's marker is appended after the destination overlays and the
   	    // camera moves only once every overlay is in place.
   	    buildMyPosition();
	  }
	  
	  private void buildTourismMap(AroundMeModel model)
	  {
		  tourismMarker = getResources().getDrawable(R.drawable.marker);
		  tourismOverlay = new AroundMeItemizedOverlay<AroundMeOverlayItem>(tourismMarker,AroundMeItemizedOverlay.Balloon_Type.TOURISM,map);
		  Cursor c = model.getAllTourismAroundMe(null, 8);
		  
		  // An overlay is appended to the map only when the cursor has at least one row. A null or
		  // empty cursor leaves the map without a tourism layer, and any non-null cursor is closed
		  // whether or not it had rows.
		  if(c != null)
		    {
		    	if(c.moveToFirst())
		    	{
		    		do
		    		{
		    			String id = c.getString(c.getColumnIndex(AroundMeModel.ID_COL));
		    			double latitude =  c.getDouble(c.getColumnIndex(AroundMeModel.LATITUDE_COL));
		    			double longitude =  c.getDouble(c.getColumnIndex(AroundMeModel.LONGITUDE_COL));
		    			String title =  c.getString(c.getColumnIndex(AroundMeModel.TOURIST_TITLE_COL));
		    			String snippet =  c.getString(c.getColumnIndex(AroundMeModel.SNIPPET_COL));
		    			
		    			// GeoPoint takes integer microdegrees, so degrees are scaled by a million
		    			// and the cast truncates toward zero; a latitude of -6.25 becomes
		    			// -6250000.
		    			GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		    			
		    			AroundMeOverlayItem overlayItem = new AroundMeOverlayItem(point, title, snippet, null,id);
		    			Log.d("MyIndoTravel", "tourism: "+title);
		    			tourismOverlay.addOverlay(overlayItem);
		    			poi_count++;
		    		}while(c.moveToNext());
		    		mapOverlays.add(tourismOverlay);
		    	}
		    	c.close();
		    }
	  }
	  
	  private void buildPoiMap(AroundMeModel model)
	  {
		  poiMarker = getResources().getDrawable(R.drawable.marker);
		  poiOverlay = new AroundMeItemizedOverlay<AroundMeOverlayItem>(poiMarker,AroundMeItemizedOverlay.Balloon_Type.POI,map);
		  Cursor c = model.getAllPoiAroundMe(null, 8);
		  
		  if(c != null)
		    {
		    	if(c.moveToFirst())
		    	{
		    		do
		    		{
		    			String id = c.getString(c.getColumnIndex(AroundMeModel.ID_COL));
		    			double latitude =  c.getDouble(c.getColumnIndex(AroundMeModel.LATITUDE_COL));
		    			double longitude =  c.getDouble(c.getColumnIndex(AroundMeModel.LONGITUDE_COL));
		    			// Same loop as buildTourismMap, except that the title comes from the POI
		    			// title column and each item is also given a service URL before it is
		    			// added.
		    			String title =  c.getString(c.getColumnIndex(AroundMeModel.POI_TITLE_COL));
		    			String snippet =  c.getString(c.getColumnIndex(AroundMeModel.SNIPPET_COL));
		    			
		    			GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		    			
		    			AroundMeOverlayItem overlayItem = new AroundMeOverlayItem(point, title, snippet, null,id);
		    			// The URL is the POI service base with the row id appended; an id of 42
		    			// gives POI_SERVICE_URL followed by 42.
		    			overlayItem.downloadUrl(DestinationModel.POI_SERVICE_URL + overlayItem.getId());
		    			poiOverlay.addOverlay(overlayItem);
		    			Log.d("MyIndoTravel", "poi: "+title);
		    			poi_count++;
		    		}while(c.moveToNext());
		    		mapOverlays.add(poiOverlay);
		    	}
		    	
		    	c.close();
		    }
	  }
	  
	  private void buildMyPosition()
	  {
		  myMarker = getResources().getDrawable(R.drawable.pin_bluecircle);
		  myOverlay = new SimpleItemizedOverlay(myMarker,map);
		  OverlayItem overlayitem;
		  LocationSingleton location = LocationSingleton.getInstance(this);
		  // Without a known location the marker falls back to a fixed point, so the map always has
		  // one item to centre on. overlayitem is assigned on both branches, which the animateTo
		  // call below relies on.
		  if(location.myLocation != null)
		  {
		    	GeoPoint point = new GeoPoint((int)(location.myLocation.getLatitude()*1E6), (int)(location.myLocation.getLongitude()*1E6));
		  
		        overlayitem = new OverlayItem(point, "Your Location", "you are here..");
		        myOverlay.addOverlay(overlayitem);
		  }
		  else
		  {
			    GeoPoint point = new GeoPoint(-6913476,107610397);
			    overlayitem = new OverlayItem(point, "Your Location...", "you are here..");
		        myOverlay.addOverlay(overlayitem);
		  }
		  mapOverlays.add(myOverlay);
		  
		  MapController mc = map.getController();
	      mc.animateTo(overlayitem.getPoint());
	      // The zoom is fixed at 16 no matter how far apart the destinations are.
	      mc.setZoom(16);
	  }

	  @Override
	  protected boolean isRouteDisplayed() 
	  {
	    return false;
	  }

	  @Override
	  public void onLocationChanged(Location location) 
	  {
	  }

	  @Override
	  protected void onDestroy()
	  {
	    // The singleton outlives this screen, so it must not keep it as a listener
	    LocationSingleton.getInstance(this).removeLocationChangedListener(this);
	    super.onDestroy();
	  }
}
