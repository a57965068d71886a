/*
 * Shows current weather and the place name for the coordinates passed in the extras. Two downloads
 * start together. The weather feed comes back to this activity's onJSONListenFinished, and the
 * reverse-geocoding result goes to an anonymous listener that writes "province,country". The
 * progress dialog is shown after both downloads start and only the weather callback dismisses it,
 * so the place lookup never affects it. The date line comes from the device calendar and needs no
 * network.
 */
package org.valbelor.myindotravel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.valbelor.myindotravel.data.Constants;
import org.valbelor.myindotravel.interfaces.IJSONListener;
import org.valbelor.myindotravel.model.AddressComponentModel;
import org.valbelor.myindotravel.model.AddressesModel;
import org.valbelor.myindotravel.model.WeatherModel;
import org.valbelor.myindotravel.util.ImageDownloader;
import org.valbelor.myindotravel.util.JSONDownloader;

public class WeatherActivity extends Activity implements IJSONListener {
	/**
	 * "<lat>" and "<long>" are filled in with Double.toString, so a latitude of -6.2 becomes
	 * "-6.2".
	 */
	public static final String WEATHER_SERVICE_URL = "http://free.worldweatheronline.com/feed/weather.ashx?q=%22+<lat>+%22,%22+<long>+%22&format=json&key=YOUR_API_KEY";
	/**
	 * "<position>" is filled in with "latitude,longitude", joined by a comma.
	 */
	public static final String GEOCODER_SERVICE_URL = "http://maps.googleapis.com/maps/api/geocode/json?latlng=<position>&sensor=true";

	JSONDownloader jDownloader;
	ImageDownloader imageDownloader;
	JSONDownloader jsonPlaceDownloader;
	/**
	 * The defaults apply only when the intent has no extras bundle.
	 */
	double latitude = Constants.DEFAULT_LATITUDE;
	double longitude = Constants.DEFAULT_LONGITUDE;

	ProgressDialog progressDialog;
	TextView place_txt;
	AddressesModel addr_models;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			latitude = b.getDouble("_lat");
			longitude = b.getDouble("_long");
		}

		String url = WEATHER_SERVICE_URL.replace("<lat>",
				Double.toString(latitude));
		url = url.replace("<long>", Double.toString(longitude));

		String place_url = GEOCODER_SERVICE_URL.replace("<position>", latitude + "," + longitude);
		Log.d("MyIndoTravel", "weather url: " + url);

		Calendar cal = Calendar.getInstance();
		TextView date_txt = (TextView) findViewById(R.id.weather_txt_date);
		place_txt = (TextView) findViewById(R.id.weather_txt_place_details);
				
		// Calendar.MONTH is zero-based, which matches the order of getMonths(), so index 0 gives
		// the first month's name in the default locale.
		date_txt.setText(cal.get(Calendar.DAY_OF_MONTH) + " " + new DateFormatSymbols().getMonths()[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR));
		jDownloader = new JSONDownloader();
		jsonPlaceDownloader = new JSONDownloader();
		
		imageDownloader = new ImageDownloader();

		jDownloader.addJSONTaskListener(this);
		
		// This listener handles only the geocoding result and never touches the weather views or
		// the dialog.
		jsonPlaceDownloader.addJSONTaskListener(new IJSONListener() {
			
			@Override
			public void onJSONListenFinished(String result) {
				Log.d("MyIndoTravel","place position: "+ result);
				if(result != null)
				{
					// If ParseFromJson returns null, the place text stays as the layout set it.
					addr_models = AddressesModel.ParseFromJson(result);
					if(addr_models != null)
					{
						// Level-one administrative area and country are looked up separately, so a
						// missing part shows "<undefined>", for example "<undefined>,X" when only
						// country X is found.
						AddressComponentModel province =  addr_models.getAddressByType(AddressesModel.ADMINSTRATIVE_TYPE.ADMINISTRATIVE_AREA_LEVEL_1);
						AddressComponentModel country = addr_models.getAddressByType(AddressesModel.ADMINSTRATIVE_TYPE.COUNTRY);
						String provinceName = "<undefined>";
						String countryName = "<undefined>";
						if(province != null)
							provinceName = province.long_name; 
						if(country != null)
							countryName = country.long_name;
						
						place_txt.setText(provinceName + "," + countryName);
					}
				}
				
			}
		});
		jDownloader.execute(url);
		Log.d("MyIndoTravel", "place_url: " + place_url);
		jsonPlaceDownloader.execute(place_url);

		progressDialog = ProgressDialog.show(this,
				"Fetching Weather Data", "Please Wait...", false, true);
	}

	@Override
	public void onJSONListenFinished(String result) {
		// A single Gson instance here maps the current_condition element onto WeatherModel further
		// down.
		Gson gson = new Gson();
		Log.d("MyIndoTravel", "result: " + result);
		if (result != null) {
			ImageView weatherImg = (ImageView) findViewById(R.id.weather_img_sun);
			try {
				JsonParser jsonParser = new JsonParser();
				JsonObject jsonObject = jsonParser.parse(result)
						.getAsJsonObject();
				
				Log.d("MyIndoTravel","result: " + jsonObject.toString());
				
				// This reads data.current_condition[0]. A body that is not a JSON object, or any
				// missing member, throws inside this try, which leads to the fallback icon and the
				// error toast.
				JsonElement data = jsonObject
						.getAsJsonObject("data").getAsJsonArray("current_condition")
						.get(0);
				JsonArray weatherName = data.getAsJsonObject()
						.getAsJsonArray("weatherDesc");
				// The description text is set only when weatherDesc has at least one entry;
				// otherwise the label keeps its layout text.
				if (weatherName.size() > 0) {
					JsonObject value = weatherName.get(0).getAsJsonObject();
					Log.d("MyIndoTravel", "weather: " + value.toString());
					String weatherDesc = value.get("value")
							.getAsString();
					((TextView) findViewById(R.id.weather_txt_value)).setText(weatherDesc);
				}
				
				// WeatherModel is filled from the same current_condition element by matching field
				// names.
				WeatherModel model = gson.fromJson(data,WeatherModel.class);
				// The icon URL is taken from the whole raw response by WeatherModel, separately
				// from the parsed model.
				String url = WeatherModel.getWeatherIconUrl(result);
								
				((TextView) findViewById(R.id.weather_txt_tempetature_first)).setText(Html.fromHtml(model.temp_C + "<small><sup>o</sup></small>C"));
				((TextView) findViewById(R.id.weather_txt_tempetature_second)).setText(Html.fromHtml(model.temp_F + "<small><sup>o</sup></small>F"));
				((TextView) findViewById(R.id.weather_txt_humidity_first)).setText(model.humidity + "%");
				((TextView) findViewById(R.id.weather_txt_wind)).setText(model.windSpeedKmph + "km/h");
				
				
								
				//set weather icon
			
				
				if (url != null) {
					// The drawable name is the text after the last slash with ".png" removed, so
					// "a/b/name.png" gives "name". With no slash, lastIndexOf gives -1 and the
					// whole string is used.
					int idx = url.lastIndexOf("/");

					String image_name = url.substring(idx + 1).replace(".png",
							"");
					Log.d("MyIndoTravel", "image_name :" + image_name);
					int drawableId = getResources().getIdentifier(image_name,
									"drawable", getPackageName());
					// No bundled icon of that name gives 0, and the fallback icon
					Drawable drawable = drawableId == 0 ? null : getResources().getDrawable(drawableId);
					if (drawable != null) {
						weatherImg.setImageDrawable(drawable);
					} else {
						weatherImg
								.setImageResource(R.drawable.weather_not_found);
					}

				} else {
					weatherImg.setImageResource(R.drawable.weather_not_found);
				}
				
				model.Print();

			} catch (Exception e) {
				e.printStackTrace();
				weatherImg.setImageResource(R.drawable.weather_not_found);

				Toast.makeText(this, "Error Fetching Data", Toast.LENGTH_SHORT)
						.show();
			}

		} else {
			// A null body is treated as a connection failure and shows its own toast.
			Toast.makeText(this,
					"Internet connection error, Please try again later...",
					Toast.LENGTH_SHORT).show();
		}
		// All three outcomes reach this point, so the dialog is closed whether the weather load
		// succeeded, failed to parse or got no body.
		if (progressDialog.isShowing())
			progressDialog.dismiss();

	}
	

}
