/*
 * Lists destinations with name, address, distance from the user and an image, and opens a details
 * screen when a row is tapped. onCreate asks the model for destinations with the order Random()
 * and a limit of 20, seeds urlCache with a marker for every id, and hands the cursor to
 * DestinationAdapter. Images take two steps. First, a row whose id still holds the marker starts
 * UrlDownloader, which gets the first image URL from firstImageUrl, stores it in urlCache and
 * refreshes the list. Then the next getView passes that URL to ImageDownloader. The search button
 * opens the platform search, and the cursor is closed in onDestroy.
 */
package org.valbelor.myindotravel;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.HashMap;

import org.valbelor.myindotravel.model.DestinationModel;
import org.valbelor.myindotravel.util.ImageDownloader;
import org.valbelor.myindotravel.util.JSONDownloader;
import org.valbelor.myindotravel.util.location.LocationHelper;
import org.valbelor.myindotravel.util.location.LocationSingleton;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationActivity extends ListActivity  implements OnClickListener
{
	ImageView loadingView;
	DestinationAdapter adapter;
	DestinationModel model;
	Cursor cur;
	
	/**
	 * Marker for "URL not looked up yet". getView compares by reference, which matches only this
	 * same constant instance and not an equal string.
	 */
	static final String DEFAULT_IMAGE_CACHE="default";
	
	/**
	 * Maps each destination id to the state of its image URL: DEFAULT_IMAGE_CACHE means not looked
	 * up, null means looked up with no image found, and anything else is the URL to download.
	 */
	HashMap<String , String> urlCache;

	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_list);
        
        ImageButton searchButton = (ImageButton)findViewById(R.id.dst_list_search_btn);
        
        searchButton.setOnClickListener(this);
        
        DestinationModel dModel = DestinationModel.getInstance(this);
        
        String order = "Random()";
        
        Log.d("MyIndoTravel", "order : "+order);
        
    	cur = dModel.getAllDestination(order, 20);
        urlCache= new HashMap<String, String>();
        // buildCache walks the same cursor the adapter uses. The adapter positions the cursor
        // itself for each row, so leaving it at the end does no harm.
        buildCache(cur);
        adapter = new DestinationAdapter(this, cur);
        setListAdapter(adapter);
    }
    
    private void buildCache(Cursor c)
	{
    	if(c !=null)
    	{
    		if(c.moveToFirst())
    		{
    			do
    			{
		    		String image_id = c.getString(c.getColumnIndex(DestinationModel.ID_COL));
		    		urlCache.put(image_id, DEFAULT_IMAGE_CACHE);
    			}
    			while(c.moveToNext());
    		}
    		
    	}
	}
    
    private class DestinationAdapter extends SimpleCursorAdapter
    {
    	private ImageDownloader iDownloader = new ImageDownloader();
    	
    	public DestinationAdapter(Context context,Cursor cur) 
    	{
    		// The from and to mappings are empty, so the base class binds nothing; getView fills
    		// every field itself.
    		super(context, R.layout.destination_list_adapter, cur, new String[]{}, new int[]{});
    	}
    	
    	@Override
        public View getView(final int position, View convertView, ViewGroup parent) 
    	{
            View vi=convertView;
            DestinationContainer holder = null;
            
            if(convertView==null)
            {
            	LayoutInflater inflater = getLayoutInflater();
        		vi = inflater.inflate(R.layout.destination_list_adapter, parent , false);
        		
        		holder = new DestinationContainer();
        		holder.imgView = ((ImageView)vi.findViewById(R.id.dst_img_adapter));
        		holder.name = ((TextView)vi.findViewById(R.id.dst_txt_place_name));
        		holder.address = ((TextView)vi.findViewById(R.id.dst_txt_street_name));
        		holder.distance = ((TextView)vi.findViewById(R.id.dst_txt_distance));
        		
            	vi.setTag(holder);
            }
            else
            {
    			holder = (DestinationContainer)vi.getTag();
            }
            // getItem moves the shared cursor to this position and returns it, so all the reads
            // below must happen before anything else moves it.
            final Cursor item = (Cursor)this.getItem(position);
    		
    		final String image_id = item.getString(item.getColumnIndex(DestinationModel.ID_COL));
    		
    		holder.name.setText(item.getString(item.getColumnIndex(DestinationModel.NAME_COL)));
    		holder.address.setText(item.getString(item.getColumnIndex(DestinationModel.ADDRESS_COL)));
    		
    		//calculate distance
    		double lat = item.getDouble(item.getColumnIndex(DestinationModel.LATITUDE_COL));
    		double longitude = item.getDouble(item.getColumnIndex(DestinationModel.LONGITUDE_COL));
    		LocationSingleton location = LocationSingleton.getInstance(DestinationActivity.this);
    		// The distance needs the user's location; until one exists the row shows 0km. gps2m
    		// takes floats, so the coordinates are narrowed before the call.
    		if(location.myLocation != null)
    		{
    			double meter = LocationHelper.gps2m((float)location.myLocation.getLatitude(),(float)location.myLocation.getLongitude(), (float)lat, (float)longitude);
    			holder.distance.setText(LocationHelper.distanceToString(meter));
    		}
    		else
    		{
    			holder.distance.setText("0km");
    		}
    		
    		
    		String url = urlCache.get(image_id);
    		
    		// urlCache gives three states: looked up without an image, not looked up yet, or a
    		// known URL. Each one sets not_found first, so a recycled row never keeps another
    		// destination's picture.
    		if(url == null)
    		{
    			holder.imgView.setImageResource(R.drawable.not_found);
    		}
    		else if(url == DEFAULT_IMAGE_CACHE)
    		{
    			holder.imgView.setImageResource(R.drawable.not_found);
    			// The lookup result arrives later through UrlDownloader.onPostExecute, which
    			// refreshes the list and sends this row to the last branch.
    			UrlDownloader downloader = new UrlDownloader(image_id);
    			String itemurl_google = DestinationModel.POI_SERVICE_URL + image_id;
    			downloader.execute(itemurl_google);
    		}
    		else
    		{
    			holder.imgView.setImageResource(R.drawable.not_found);
    			iDownloader.download(url,holder.imgView);
    		}
    		
    		vi.setOnClickListener(new OnClickListener() 
    		{
				@Override
				public void onClick(View v) 
				{
					// The cursor is read again at click time because by then it may sit on another
					// row. The id and coordinates go to the details screen under the keys _id,
					// _lat and _long.
					final Cursor item = (Cursor)adapter.getItem(position);
		    		
		    		final String _id = item.getString(item.getColumnIndex(DestinationModel.ID_COL));
		    		final double _lat = item.getDouble(item.getColumnIndex(DestinationModel.LATITUDE_COL));
    				final double _long = item.getDouble(item.getColumnIndex(DestinationModel.LONGITUDE_COL));
    				Intent i = new Intent(DestinationActivity.this, DestinationDetailsActivity.class);
    				Bundle b = new Bundle();
    				b.putString("_id", _id);
    				b.putDouble("_lat", _lat);
    				b.putDouble("_long", _long);
    				i.putExtras(b);
    				startActivity(i);
				}
			});
            return vi;
        }
    }
    
    /*
     * First image URL in the destination service's JSON at url, null when there is none
     */
    public static String firstImageUrl(String url)
    {
		String textContent = JSONDownloader.getJSONResponse(url);
		
		if(textContent != null)
		{
			try
			{
				JSONObject root = new JSONObject(textContent);
				// Expects a root object whose DESTINATION_ID array holds at least one entry that
				// carries an IMAGES_ID array. An empty array at either level yields null, and a
				// missing key throws JSONException, which is printed and also yields null.
				JSONArray jsonArrays = root.getJSONArray(DestinationModel.DESTINATION_ID);
		            
				if(jsonArrays.length() > 0)
				{
					JSONObject jsonItem = jsonArrays.getJSONObject(0);
					JSONArray imageArray = jsonItem.getJSONArray(DestinationModel.IMAGES_ID);
					if(imageArray.length() > 0)
						return imageArray.getString(0);
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return null;
    }
    
    private class UrlDownloader extends AsyncTask<String, Void, String>
	{
    	String image_id;
    	
    	public UrlDownloader(String image_id)
    	{
    		this.image_id = image_id;
    	}
    	
		@Override
		protected String doInBackground(String... params) 
		{
			if(params.length == 1)
				return firstImageUrl(params[0]);
			return null;		
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
				// Null is stored too. It replaces the marker, so the row stops starting lookups
				// and shows not_found from then on.
				urlCache.put(image_id, result);
				adapter.notifyDataSetChanged();
		}
    	
    }
    
    static class DestinationContainer
    {
    	public ImageView imgView;
    	public TextView name ;
    	public TextView address;
    	public TextView distance;
    }

	@Override
	public void onClick(View v) 
	{
		// Only the search button is registered with this listener.
		switch(v.getId())
		{
			case R.id.dst_list_search_btn:
				onSearchRequested();
				break;
		}
	}
	
	@Override
	public boolean onSearchRequested() 
	{
		return super.onSearchRequested();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The cursor stays open for the adapter's whole lifetime, so it is released only when the
		// screen is destroyed.
		if(cur != null)
			cur.close();
	}
}
