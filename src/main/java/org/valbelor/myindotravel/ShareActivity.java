/*
 * Displays one item passed in as string extras, lets the user share its text through an app
 * chooser, and posts a review of it to the portal. Extras are built by createBundle and read
 * through valueOf, which turns missing keys into empty strings. Reviewing needs login: when logged
 * out, the item is parked in Constants.TEMP_BUNDLE before LoginActivity starts, and a screen
 * opened with the WriteReview extra takes its item from there and opens the review dialog at once.
 * The dialog's submit button runs ReviewTask in the background, whose result is shown as a toast.
 */
package org.valbelor.myindotravel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.valbelor.myindotravel.data.Constants;
import org.valbelor.myindotravel.util.HttpPostHelper;
import org.valbelor.myindotravel.util.ImageDownloader;
import org.valbelor.myindotravel.util.location.LocationHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a destination, news, event or tourism operator, shares it through another application and
 * posts a review of it to the portal.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

	public static final String REVIEW_URL = "http://indonesia.travel/en/service/review";

	/**
	 * Keys of the item bundle; createBundle writes all of these except WriteReview.
	 */
	public static String ID_TAG = "id";
	public static String TITLE_TAG = "title";
	public static String ADDRESS_TAG = "address";
	public static String DESCRIPTION_TAG = "description";
	public static String DISTANCE_TAG = "distance";
	public static String IMAGE_URL_TAG = "image_url";
	public static String TYPE_TAG = "type";
	/**
	 * Only its presence as a non-null string is checked; its value is never read.
	 */
	public static String WRITE_REVIEW_TAG = "WriteReview";

	// Length of the snippet shown under the title
	private static final int SNIPPET_LENGTH = 100;

	/**
	 * Read by every handler and by ReviewTask, so it must point at the shown item, including after
	 * the swap to TEMP_BUNDLE.
	 */
	Bundle item;
	/**
	 * Replaced by each showReviewDialog call; the submit handler reads the latest one.
	 */
	Dialog reviewDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		item = getIntent().getExtras();
		// Precondition: the intent carries extras, or the WriteReview path supplies TEMP_BUNDLE,
		// since item is read without a null check below.
		boolean writeReview = item != null && item.getString(WRITE_REVIEW_TAG) != null;
		// Back from the login screen, the item is the one kept before leaving
		if (writeReview)
			item = Constants.TEMP_BUNDLE;

		ImageView imgView = (ImageView) findViewById(R.id.share_img_view);
		String url = item.getString(IMAGE_URL_TAG);
		if (url != null)
			new ImageDownloader().download(url, imgView);
		else
			imgView.setImageResource(R.drawable.not_found);

		((TextView) findViewById(R.id.share_txt_title)).setText(Html.fromHtml(valueOf(TITLE_TAG)));

		// Address wins when non-empty, else description; a 130-character description becomes its
		// first 100 characters plus "...", 103 in all.
		String snippet = valueOf(ADDRESS_TAG).length() > 0 ? valueOf(ADDRESS_TAG) : valueOf(DESCRIPTION_TAG);
		if (snippet.length() > SNIPPET_LENGTH)
			snippet = snippet.substring(0, SNIPPET_LENGTH) + "...";
		// Distance must be a numeric string of meters, "0" when absent; "1500" shows as "1.5km"
		// under the snippet.
		double meter = Double.parseDouble(item.getString(DISTANCE_TAG, "0"));
		((TextView) findViewById(R.id.share_txt_snippet)).setText(snippet + "\n" + LocationHelper.distanceToString(meter));

		((Button) findViewById(R.id.shareButton)).setOnClickListener(this);
		((Button) findViewById(R.id.reviewButton)).setOnClickListener(this);

		// Opens the dialog straight away on return from login, so the user need not tap Review
		// again.
		if (writeReview)
			showReviewDialog();
	}

	/**
	 * Every value is stored as a string, distance included, which onCreate parses back as a
	 * double.
	 */
	public static Bundle createBundle(String id, String title, String address, String description,
			String distance, String imageUrl, String type) {
		Bundle b = new Bundle();
		b.putString(ID_TAG, id);
		b.putString(TITLE_TAG, title);
		b.putString(ADDRESS_TAG, address);
		b.putString(DESCRIPTION_TAG, description);
		b.putString(DISTANCE_TAG, distance);
		b.putString(IMAGE_URL_TAG, imageUrl);
		b.putString(TYPE_TAG, type);
		return b;
	}

	private String valueOf(String tag) {
		String value = item.getString(tag);
		return value == null ? "" : value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareButton: {
			// fromHtml strips markup from the title so the shared subject is plain text; address
			// and description are sent as stored.
			String title = Html.fromHtml(valueOf(TITLE_TAG)).toString();
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, title);
			send.putExtra(Intent.EXTRA_TEXT, title + "\n" + valueOf(ADDRESS_TAG) + "\n" + valueOf(DESCRIPTION_TAG));
			startActivity(Intent.createChooser(send, "Share"));
		}
			break;
		case R.id.reviewButton:
			if (Constants.INDONESIA_TRAVEL_LOGIN_STATUS)
				showReviewDialog();
			else {
				// LoginActivity comes back to a new share screen, which reads the item from here
				Constants.TEMP_BUNDLE = item;
				Intent i = new Intent(this, LoginActivity.class);
				i.putExtras(LoginActivity.createBundle(false, ShareActivity.class.getSimpleName()));
				startActivity(i);
			}
			break;
		case R.id.submitReviewButton: {
			// Looked up in the dialog, not the activity, because these fields belong to the pop-up
			// layout.
			String subject = ((EditText) reviewDialog.findViewById(R.id.reviewSubjectEditText)).getText().toString();
			String content = ((EditText) reviewDialog.findViewById(R.id.reviewContentEditText)).getText().toString();
			// Subject goes as params[0] and content as params[1], the order doInBackground reads
			// them in.
			new ReviewTask().execute(subject, content);
		}
			break;
		default:
			break;
		}
	}

	private void showReviewDialog() {
		// The submit button is wired back to this activity's onClick, which tells it apart by id.
		reviewDialog = new Dialog(this);
		reviewDialog.setTitle("Review");
		reviewDialog.setContentView(R.layout.share_review_pop_up);
		((Button) reviewDialog.findViewById(R.id.submitReviewButton)).setOnClickListener(this);
		reviewDialog.show();
	}

	/**
	 * Builds both the success flag and the message in the background, so onPostExecute only shows
	 * them.
	 */
	class ReviewTask extends AsyncTask<String, Void, Pair<Boolean, String>> {

		@Override
		protected Pair<Boolean, String> doInBackground(String... params) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("ind_key", Constants.INDONESIA_TRAVEL_KEY));
			pairs.add(new BasicNameValuePair("ind_username", Constants.INDONESIA_TRAVEL_USERNAME));
			pairs.add(new BasicNameValuePair("ind_rel_id", item.getString(ID_TAG)));
			pairs.add(new BasicNameValuePair("ind_rel_type", item.getString(TYPE_TAG)));
			pairs.add(new BasicNameValuePair("ind_subject", params[0]));
			pairs.add(new BasicNameValuePair("ind_content", params[1]));
			// An unreachable server yields an empty body from getResponseBody, reported as a
			// connection error.
			String body = HttpPostHelper.getResponseBody(HttpPostHelper.UploadPhoto(REVIEW_URL, pairs));
			if (body.isEmpty())
				return new Pair<Boolean, String>(false, "Review Failed... Internet connection error");
			try {
				JSONObject root = new JSONObject(body);
				// status is read as text, so a JSON true or the string "true" both count;
				// otherwise the error array is added to the message.
				if (Boolean.parseBoolean(root.getString("status")))
					return new Pair<Boolean, String>(true, "Review Posted");
				return new Pair<Boolean, String>(false, "Review Failed..." + root.getJSONArray("error").toString());
			} catch (JSONException e) {
				// Reached for non-JSON bodies such as an HTML error page, or JSON lacking status
				// or error; the raw body goes into the message.
				return new Pair<Boolean, String>(false, "Review Failed..." + body);
			}
		}

		@Override
		protected void onPostExecute(Pair<Boolean, String> result) {
			Toast.makeText(ShareActivity.this, result.second, Toast.LENGTH_LONG).show();
			// The dialog stays open on failure so the typed subject and content can be sent again.
			if (result.first)
				reviewDialog.dismiss();
		}
	}
}
