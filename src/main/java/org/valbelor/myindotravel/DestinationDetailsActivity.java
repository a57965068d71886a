/*
 * Shows one destination. onCreate reads its id and coordinates from the intent extras, starts a
 * JSON download for it and wires five buttons. onJSONListenFinished later fills the name, address,
 * description and photo fields from the reply. The maps, share and favorite handlers read those
 * fields, so until the reply arrives they pass null values. Photo upload chains login, the terms
 * dialog and the gallery picker through onActivityResult, and ends in PhotoUploaderTask, which
 * posts the chosen file off the main thread and reports the outcome in a toast.
 */
package org.valbelor.myindotravel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.valbelor.myindotravel.data.Constants;
import org.valbelor.myindotravel.interfaces.IJSONListener;
import org.valbelor.myindotravel.model.DestinationModel;
import org.valbelor.myindotravel.model.FavoriteModel;
import org.valbelor.myindotravel.util.HttpPostHelper;
import org.valbelor.myindotravel.util.ImageDownloader;
import org.valbelor.myindotravel.util.JSONDownloader;
import org.valbelor.myindotravel.util.StringCleaner;
import org.valbelor.myindotravel.util.location.LocationHelper;
import org.valbelor.myindotravel.util.location.LocationSingleton;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationDetailsActivity extends Activity implements
		View.OnClickListener, IJSONListener {

	/**
	 * These are distinct request codes, so onActivityResult can tell a return from login apart
	 * from a return from the gallery picker.
	 */
	public static final int CAMERA_REQUEST = 1908;
	public static final int IMAGE_GALLERY_REQUEST = 1909;

	JSONDownloader jsondownloader;
	ImageDownloader imgDownloader;
	ImageView imgView;
	ProgressDialog progressDialog;

	/**
	 * This value is used only when the intent has no extras; otherwise the "_id" extra replaces
	 * it. It keys the download URL, the favorite check, the share bundle and the upload.
	 */
	String poi_id = "100";
	String place_name;
	String address;
	String description;
	/**
	 * Holds the raw distance in meters as text for the share bundle, or "0" when there is no
	 * location fix.
	 */
	String jarak_s;
	String photo_url;
	/**
	 * These defaults hold only when the intent has no extras; with extras, a missing "_lat" or
	 * "_long" reads as 0.0 from Bundle.getDouble.
	 */
	double latitude = Constants.DEFAULT_LATITUDE;
	double longitude = Constants.DEFAULT_LONGITUDE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_destination_details);

		jsondownloader = new JSONDownloader();

		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			poi_id = b.getString("_id");
			latitude = b.getDouble("_lat");
			longitude = b.getDouble("_long");
		}

		Log.d("MyIndoTravel", "Destination Detil: " + latitude + "," + longitude);
		String url = DestinationModel.POI_SERVICE_URL + poi_id;
		Log.i("MyIndoTravel", "Destination Details : " + url);

		// The listener is registered before execute so that the finished callback has a receiver.
		jsondownloader.addJSONTaskListener(this);
		jsondownloader.execute(new String[] { url });

		imgDownloader = new ImageDownloader();

		// set click listener for image camera (photo upload)
		imgView = (ImageView) findViewById(R.id.dst_details_img);
		ImageButton btn_upload_photo = (ImageButton) findViewById(R.id.dst_details_btn_camera);
		btn_upload_photo.setOnClickListener(this);

		// set click listener for maps
		ImageButton btn_map = (ImageButton) findViewById(R.id.dst_details_btn_maps);
		btn_map.setOnClickListener(this);

		// set click listener for weather
		ImageButton btn_weather = (ImageButton) findViewById(R.id.dst_details_btn_weather);
		btn_weather.setOnClickListener(this);

		//set click listener for share
		ImageButton btn_share = (ImageButton)findViewById(R.id.dst_details_btn_share);
		btn_share.setOnClickListener(this);
		
		// set click listener for add to favorite
		ImageButton btn_add_favorite = (ImageButton) findViewById(R.id.dst_details_btn_add_favourite);
		btn_add_favorite.setOnClickListener(this);
		
		//set distance to this place
		TextView jarak = (TextView)findViewById(R.id.dst_details_jarak);
		LocationSingleton location = LocationSingleton
				.getInstance(DestinationDetailsActivity.this);

		// Without a location fix the distance shows as "0km" rather than being hidden.
		if (location.myLocation != null) {
			double meter = LocationHelper.gps2m((float) location.myLocation
					.getLatitude(), (float) location.myLocation
					.getLongitude(), (float) latitude, (float) longitude);
			jarak.setText(LocationHelper.distanceToString(meter));
			jarak_s = meter+"";
		} 
		else {
			jarak.setText("0km");
			jarak_s = "0";
		}
		
		FavoriteModel f = FavoriteModel.getInstance(this);
		// A destination already saved as a favorite starts with its button disabled, so this
		// screen cannot add it a second time.
		if(f.isExistModel(poi_id, FavoriteModel.DEST)){
			disableFavoriteButton();
		}
		
	}

	@Override
	public void onJSONListenFinished(String result) {
		try {
			if (result != null) {
				Log.i("MyIndoTravel", "JSON Result : " + result);

				// The reply must hold an array under DESTINATION_ID, and only its first element is
				// read. An empty array leaves every field and view unchanged. A missing key throws
				// JSONException, and the details text then shows the failure message.
				JSONObject root = new JSONObject(result);
				JSONArray jsonArrays = root
						.getJSONArray(DestinationModel.DESTINATION_ID);

				if (jsonArrays.length() > 0) {
					Log.i("MyIndoTravel", "ISI JSON : " + jsonArrays.toString());
					JSONObject object = jsonArrays.getJSONObject(0);
					JSONArray urlArray = object
							.getJSONArray(DestinationModel.IMAGES_ID);

					// Only the first image URL is used; with no images, the placeholder drawable
					// is shown instead of starting a download.
					photo_url = (urlArray.length() > 0) ? urlArray.getString(0)
							: null;
					description = object.getString("description");
					place_name = object.getString(DestinationModel.NAME_COL);
					address = object.getString(DestinationModel.ADDRESS_COL);

					Log.i("MyIndoTravel", "Description : " + description);

					if (photo_url != null)
						imgDownloader.download(photo_url, imgView);
					else
						imgView.setImageDrawable(getResources().getDrawable(
								R.drawable.not_found));

					TextView address_name = (TextView) findViewById(R.id.dst_details_address_name);
					address_name.setText(address);

					TextView txt_detail = (TextView) findViewById(R.id.dst_details_txt_details);
					TextView txt_name = (TextView) findViewById(R.id.dst_details_place_name);
					// Each CRLF gains a second newline so paragraphs are separated by a blank
					// line. For example, "a\r\nb" becomes "\ta\r\n\nb" before cleaning and
					// trimming.
					description = "\t" + description;
					description = description.replace("\r\n", "\r\n\n");
					description = StringCleaner.CleanString(description);
					description = description.trim();

					txt_detail
							.setText((description == null) ? "Fetch Content Failed "
									: description);
					// Linkify.ALL turns web URLs, email addresses, phone numbers and map addresses
					// in the text into tappable links.
					Linkify.addLinks(txt_detail, Linkify.ALL);
					// Html.fromHtml decodes entities and drops tags in the name before it is
					// displayed.
					txt_name.setText((place_name == null) ? "-" : Html
							.fromHtml(place_name).toString());
				}
			} else {
				// A null result means the download produced nothing, so the user is told to retry
				// and the details text shows the failure.
				Toast.makeText(DestinationDetailsActivity.this,
						"Internet connection error..,"
								+ " Please try again later", Toast.LENGTH_SHORT)
						.show();
				TextView txt_detail = (TextView) findViewById(R.id.dst_details_txt_details);
				txt_detail.setText("Fetch Content Failed");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			((TextView) findViewById(R.id.dst_details_txt_details)).setText("Fetch Content Failed");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dst_details_btn_maps:
			goToMaps();
			break;
		case R.id.dst_details_btn_camera:
			// Logged-in users go straight to the gallery path. Others are sent to login first, and
			// the return from login is handled under CAMERA_REQUEST.
			if (Constants.INDONESIA_TRAVEL_LOGIN_STATUS)
				goToGallery();
			else
				goToLoginActivity(CAMERA_REQUEST);
			break;
		case R.id.dst_details_btn_weather: {
			Intent i = new Intent(DestinationDetailsActivity.this,
					WeatherActivity.class);
			Bundle b = new Bundle();
			b.putDouble("_lat", latitude);
			b.putDouble("_long", longitude);
			i.putExtras(b);
			startActivity(i);
			break;
		}
		case R.id.dst_details_btn_share: {
			Intent intent = new Intent(DestinationDetailsActivity.this, ShareActivity.class);
			// jarak_s is passed as raw meters, and any field not yet filled by the JSON reply goes
			// into the bundle as null.
			Bundle bundle = ShareActivity.createBundle(poi_id, place_name, address, description, jarak_s, photo_url, "destinations");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		case R.id.dst_details_btn_add_favourite:
			FavoriteModel model = FavoriteModel.getInstance(DestinationDetailsActivity.this);
			// The favorite label joins the bold name and the address with "_@". For example, name
			// Park and address Main St store "<b>Park</b>_@Main St".
			model.addModel(FavoriteModel.DEST, poi_id, "<b>"+place_name+"</b>_@"+address, latitude, longitude);
			Toast.makeText(this, "New Favorite Added", Toast.LENGTH_SHORT).show();
			disableFavoriteButton();
			break;
		default:
			break;
		}
	}

	/**
	 * Swaps in the disabled icon and turns the button off. It is called at startup for known
	 * favorites and right after one is added.
	 */
	public void disableFavoriteButton(){
		((ImageButton) findViewById(R.id.dst_details_btn_add_favourite)).setImageResource(R.drawable.but_main_fav_disabled);
		((ImageButton) findViewById(R.id.dst_details_btn_add_favourite)).setEnabled(false);
	}

	private void goToMaps() {
		Intent i = new Intent(DestinationDetailsActivity.this,
				MapDestinationViewActivity.class);
		Bundle b = MapDestinationViewActivity.createBundle(latitude, longitude,
				place_name, address, photo_url, poi_id);
		i.putExtras(b);

		startActivity(i);
	}

	/**
	 * Starts login for a result, so codeRequest comes back in onActivityResult; LOGIN_FOR_RESULT
	 * is set to true in the extras.
	 */
	private void goToLoginActivity(int codeRequest) {
		Intent i = new Intent(DestinationDetailsActivity.this,
				LoginActivity.class);
		Bundle b = new Bundle();
		b.putBoolean(LoginActivity.LOGIN_FOR_RESULT, true);
		i.putExtras(b);
		startActivityForResult(i, codeRequest);
	}

	private void goToGallery() {

		// Both static flags in Constants must be true to open the picker. When not logged in, a
		// toast is shown; when logged in without accepted terms, the terms dialog is shown.
		if (Constants.INDONESIA_TRAVEL_LOGIN_STATUS)
			if (Constants.INDONESIA_EULA_STATUS) {
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, IMAGE_GALLERY_REQUEST);

			} else
				setDialogEULA();
		else
			Toast.makeText(DestinationDetailsActivity.this,
					"Please Login And Accept Agreement first...",
					Toast.LENGTH_SHORT).show();

	}

	private void setDialogEULA() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Term and Conditions");
		alertDialog
				.setMessage(Html.fromHtml(Constants.UPLOAD_PHOTO_EULA));
		alertDialog.setPositiveButton("Agree",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Accepting sets the shared flag before calling goToGallery again, so the
						// second call passes the terms check and opens the picker. The flag stays
						// set for later uploads in this process.
						Constants.INDONESIA_EULA_STATUS = true;
						goToGallery();
					}
				});
		alertDialog.setNegativeButton("Disagree",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = alertDialog.create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		// Every return from login shows the terms dialog, whatever the result code; after Agree,
		// goToGallery checks the login flag again.
		case CAMERA_REQUEST:

			setDialogEULA();
			break;

		case IMAGE_GALLERY_REQUEST:

			if (resultCode == RESULT_OK && data != null) {

				Uri selectedImage = data.getData();
				// The picked content URI is resolved to a file path through the MediaStore DATA
				// column, and the cursor is closed on both branches.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					Log.d("MyIndoTravel", picturePath);

					// The dialog is kept in a field so that onPostExecute can dismiss it when the
					// upload ends.
					progressDialog = ProgressDialog.show(
							DestinationDetailsActivity.this,
							"Uploading Photo..",
							"Uplading Photo, Please Wait...");

					PhotoUploaderTask put = new PhotoUploaderTask();
					// Argument order matters, because doInBackground reads the key, poi id, title,
					// description and path by position.
					put.execute(new String[] {
							"YOUR_UPLOAD_SECRET", poi_id,
							place_name, description, picturePath });
				} else
					cursor.close();
			}
		}
	}

	/**
	 * Runs the upload on a background thread and reports the outcome on the main thread; the Pair
	 * holds the success flag and a message.
	 */
	class PhotoUploaderTask extends
			AsyncTask<String, Void, Pair<Boolean, String>> {

		@Override
		protected Pair<Boolean, String> doInBackground(String... params) {

			// Any argument count other than five skips the upload and falls through to the null
			// return.
			if (params.length == 5) {
				String key = params[0];
				String poi_id = params[1];
				String title = params[2];
				String desc = params[3];
				String picture_path = params[4];

				// take photo data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("ind_secret", key));
				nameValuePairs.add(new BasicNameValuePair("ind_rel_poi", poi_id));
				nameValuePairs.add(new BasicNameValuePair("ind_title", title));
				nameValuePairs.add(new BasicNameValuePair("ind_desc", desc));
				// The file path goes in under HttpPostHelper.IMAGE_MIME_TYPE as its name,
				// alongside the four text fields.
				nameValuePairs.add(new BasicNameValuePair(
						HttpPostHelper.IMAGE_MIME_TYPE, picture_path));

				// create response from upload services
				HttpResponse response = HttpPostHelper
						.UploadPhoto(
								HttpPostHelper.DESTINATION_UPLOAD_URL,
								nameValuePairs);
				String jsonRep = HttpPostHelper.getResponseBody(response);
				try {
					JSONObject root = new JSONObject(jsonRep);
					// status is read as a string, and Boolean.parseBoolean gives true only for
					// "true" in any letter case. Any other value counts as a failure, whose
					// message is the JSON text of the "error" array.
					boolean status = Boolean.parseBoolean(root
							.getString("status"));
					if (status) {
						return new Pair<Boolean, String>(status,
								"Success Uploading Photo");
					} else {
						JSONArray array = root.getJSONArray("error");
						String err_status = array.toString();

						return new Pair<Boolean, String>(status, err_status);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// A null result, from bad arguments or an unparsable response, shows the failure toast
			// without a reason. The dialog is still dismissed.
			return null;
		}

		@Override
		protected void onPostExecute(Pair<Boolean, String> result) {

			if (result != null) {
				boolean status = result.first;
				if (status) {
					Toast.makeText(DestinationDetailsActivity.this,
							"Success Uploading Photo..", Toast.LENGTH_LONG)
							.show();
				} else {

					Toast.makeText(
							DestinationDetailsActivity.this,
							"Failed Uploading Photo.." + result.second,
							Toast.LENGTH_LONG).show();
				}
			} else
				Toast.makeText(DestinationDetailsActivity.this,
						"Failed Uploading Photo..", Toast.LENGTH_LONG).show();

			// The dialog is dismissed on every outcome, including a null result.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}

	}
}
