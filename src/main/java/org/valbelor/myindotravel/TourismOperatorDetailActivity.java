/*
 * Shows one tourism operator's details, taking its id and coordinates from the intent extras and
 * filling the screen in two stages. The distance and favourite state are set right away in
 * onCreate. Name and description arrive later, when JSONDownloader calls onJSONListenFinished with
 * the fetched JSON. The share and favourite handlers in onClick read the fields that callback
 * sets, so until it has run, place_name and description are still null.
 */
package org.valbelor.myindotravel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.valbelor.myindotravel.data.Constants;
import org.valbelor.myindotravel.interfaces.IJSONListener;
import org.valbelor.myindotravel.model.FavoriteModel;
import org.valbelor.myindotravel.model.TourismOperatorContainer;
import org.valbelor.myindotravel.model.TourismOperatorModel;
import org.valbelor.myindotravel.util.ImageDownloader;
import org.valbelor.myindotravel.util.JSONDownloader;
import org.valbelor.myindotravel.util.StringCleaner;
import org.valbelor.myindotravel.util.location.LocationHelper;
import org.valbelor.myindotravel.util.location.LocationSingleton;

public class TourismOperatorDetailActivity extends Activity implements
		IJSONListener, View.OnClickListener {

	/**
	 * The "<_id>" token is replaced with poi_id in onCreate to build the request address.
	 */
	private static String TOURISM_DETAIL_URL = "http://indonesia.travel/en/service/todesc/id/<_id>";
	JSONDownloader jsonDownloader;
	ImageDownloader iDownloader;

	String photo_url;

	ImageView photo_view;
	String place_name;
	String poi_id;
	String description;
	String jarak_s;
	/**
	 * These defaults stay only when there is no extras bundle; a bundle without "_lat" or "_long"
	 * makes getDouble return 0.0 instead.
	 */
	double latitude = Constants.DEFAULT_LATITUDE;
	double longitude = Constants.DEFAULT_LONGITUDE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourism_operator_detail);
		jsonDownloader = new JSONDownloader();
		iDownloader = new ImageDownloader();

		//get the bundle extras
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			poi_id = b.getString("_id");
			latitude = b.getDouble("_lat");
			longitude = b.getDouble("_long");
			
		}

		// The download is given this activity as its listener, and onJSONListenFinished receives
		// its body.
		String url = TOURISM_DETAIL_URL.replace("<_id>", poi_id);
		jsonDownloader.addJSONTaskListener(this);
		jsonDownloader.execute(url);

		photo_view = (ImageView) findViewById(R.id.tourism_details_img);
		// A placeholder image is shown, and nothing in this class replaces it.
		photo_view.setImageResource(R.drawable.not_found);

		((ImageButton) findViewById(R.id.tourism_details_btn_share)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.tourism_details_btn_add_favourite)).setOnClickListener(this);
		
		TextView jarak = (TextView) findViewById(R.id.tourism_details_jarak);
		LocationSingleton location = LocationSingleton.getInstance(this);
		if(location.myLocation !=  null)
		{
			// LocationHelper.gps2m receives all four coordinates as floats and returns the
			// distance in metres.
			double meter = LocationHelper.gps2m((float)location.myLocation.getLatitude(), (float)location.myLocation.getLongitude(), 
					(float) latitude  , (float) longitude);
			
			// The label truncates the distance (1234.7 shows as "1234m"), while jarak_s keeps the
			// full double text, "1234.7", for sharing.
			jarak.setText((int)meter + "m");
			jarak_s = meter + "";
		}
		else
		{
			// Without a known device location the label reads "0km" and "0" is shared.
			jarak.setText("0km");
			jarak_s = "0";
		}
		

		
		//check if already in favorite
		FavoriteModel f = FavoriteModel.getInstance(this);
		// An id already stored under FavoriteModel.TOURISM starts with its add button disabled.
		if(f.isExistModel(poi_id, FavoriteModel.TOURISM))
		{
			disableFavoriteButton();
		}
		
	}
	private void disableFavoriteButton()
	{
		((ImageButton)findViewById(R.id.tourism_details_btn_add_favourite)).setEnabled(false);
		((ImageButton)findViewById(R.id.tourism_details_btn_add_favourite)).setImageResource(R.drawable.but_main_fav_disabled);
	}
	@Override
	public void onJSONListenFinished(String result) {
		// A null result leaves the layout's default texts in place.
		if (result != null) {
			Gson gson = new Gson();
			TourismOperatorContainer container;
			try {
				container = gson.fromJson(result,
					TourismOperatorContainer.class);
			} catch (JsonSyntaxException e) {
				// Not JSON, such as an error page: the layout's texts stay
				return;
			}
			// Only the first operator in the list is shown; an empty list leaves the texts as they
			// are.
			if (container.to_models.size() > 0) {
				Log.d("MyIndoTravel", "Toursim Operator Detail: " + result);
				// parse the container

				TourismOperatorModel model = container.to_models.get(0);

				description = model.description;

				// An extra newline is inserted after each CRLF, so "a\r\nb" becomes "a\r\n\nb" and
				// paragraphs get a blank line between them before cleaning.
				description = description.replace("\r\n", "\r\n\n");
				// clean the string, using string cleaner
				description = StringCleaner.CleanString(description);

				// The title falls back to "Title" when the name is null, but place_name itself
				// stays null for sharing and favourites.
				place_name = model.name_deprecated;
				Log.d("MyIndoTravel", String.valueOf(model.name_deprecated));

				((TextView) findViewById(R.id.tourism_details_place_name))
						.setText(model.name_deprecated == null ? "Title"
								: model.name_deprecated);
				((TextView) findViewById(R.id.tourism_details_txt_details))
						.setText(description);

			}

		}

	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.tourism_details_btn_share: {
			// Share passes null for the two slots this screen has no value for, and "tourism" as
			// the type.
			Bundle b = ShareActivity.createBundle(poi_id, place_name, null, description, jarak_s, null, "tourism");
			Intent i = new Intent(this,ShareActivity.class);
			i.putExtras(b);
			startActivity(i);
			
		}
		break;
		case R.id.tourism_details_btn_add_favourite: {
			FavoriteModel model = FavoriteModel.getInstance(this);
			// The favourite stores the coordinates from the extras, not the downloaded data. The
			// button is then disabled so the same id is not added again.
			model.addModel(FavoriteModel.TOURISM,poi_id, this.place_name, this.latitude, this.longitude);
			Toast.makeText(this, "New Favorite Added", Toast.LENGTH_SHORT).show();
			disableFavoriteButton();
		}
		break;
		default:
			break;
		}
		
	}

}
