/*
 * Shows one event's title, description and image, and lets the user share the event or save it as
 * a favourite. The FROM extra that createBundle packs picks the path. From the event list every
 * field arrives in the bundle. From a favourite only the id and title arrive, so the description
 * and image are fetched as JSON. When that download ends, onJSONListenFinished fills the views and
 * the fields used for sharing.
 */
package org.valbelor.myindotravel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.valbelor.myindotravel.interfaces.IJSONListener;
import org.valbelor.myindotravel.model.Events;
import org.valbelor.myindotravel.model.FavoriteModel;
import org.valbelor.myindotravel.util.ImageDownloader;
import org.valbelor.myindotravel.util.JSONDownloader;
import org.valbelor.myindotravel.util.StringCleaner;

public class EventDetailActivity
	extends Activity
	implements View.OnClickListener, IJSONListener
{
	/**
	 * Bundle keys shared by createBundle and onCreate; FROM_TAG holds which screen opened this
	 * one.
	 */
	public static String FROM_TAG = "FROM";
	public static String NAME_TAG = "name";
	public static String DATE_START_TAG = "date_start";
	public static String DATE_END_TAG = "date_end";
	public static String DESCRIPTION_TAG = "description";
	public static String URL_TAG = "url";
	public static String ID_TAG = "_id";
	/**
	 * The <_id> marker is replaced with the event id when fetching a favourite's details, so id 42
	 * gives .../id/42.
	 */
	private static String event_detail_url = "http://indonesia.travel/en/service/eventdesc/id/<_id>";
	
	String name = "Name", event_id;
	String description = "Description", url;
	
	ImageDownloader imageDownloader;
	JSONDownloader jsonDownloader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		
		imageDownloader = new ImageDownloader();
		
		Bundle b = getIntent().getExtras();
		// Defaults are reset on every creation, so a missing extras bundle shows "Name" and
		// "Description".
		name = "Name";
		description = "Description";
		url = null;
		
		if (b != null)
		{
			String from = b.getString(FROM_TAG);
			Log.d("MyIndoTravel", "From: " + from);
			
			// A favourite stores only its id and title, so a placeholder image and waiting text
			// are shown while the full event downloads. The listener is registered before execute
			// so the reply reaches onJSONListenFinished.
			if (from.equalsIgnoreCase("FAVOURITE"))
			{
				name = b.getString(NAME_TAG);
				event_id = b.getString(ID_TAG);
				
				ImageView imgView = (ImageView) findViewById(R.id.news_details_img);
				imgView.setImageResource(R.drawable.not_found);
				
				jsonDownloader = new JSONDownloader();
				jsonDownloader.addJSONTaskListener(this);
				
				description = "Fetching Content, Please Wait...";
				
				jsonDownloader.execute(event_detail_url.replace("<_id>", event_id));
			}
			else
			if (from.equalsIgnoreCase(EventsActivity.class.getSimpleName()))
			{
				SimpleDateFormat fd = new SimpleDateFormat("dd MMMM yyyy");
				
				Log.d("MyIndoTravel", "event date_end: " + b.getString(DATE_END_TAG));
				try
				{
					// Builds a bold title followed by both dates, reformatted from yyyy-MM-dd
					// HH:mm:ss to day, full month name and year. If either date fails to parse,
					// the whole assignment is skipped and name stays "Name".
					name = "<b>" + b.getString(NAME_TAG) + "</b> - " +
							fd.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
									parse(b.getString(DATE_START_TAG))) + " till " +
							fd.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
									parse(b.getString(DATE_END_TAG)));
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
				description = b.getString(DESCRIPTION_TAG);
				url = b.getString(URL_TAG);
				event_id = b.getString(ID_TAG);
				
				description = StringCleaner.CleanString(description);
				
				ImageView imgView = (ImageView) findViewById(R.id.news_details_img);
				// A null image URL falls back to the bundled not-found picture.
				if (url != null)
				{
					imageDownloader.download(url, imgView);
				}
				else
					imgView.setImageResource(R.drawable.not_found);
			}
			else
			{
				name = "undefined";
				description = "undefined";
			}
		}	
		
		((TextView) findViewById(R.id.news_details_title)).setText(Html.fromHtml(name));
		((TextView) findViewById(R.id.menu_bar)).setText("Events");
		TextView tv = (TextView) findViewById(R.id.news_details_txt_details);
		tv.setText(description);		
		// Turns web addresses, e-mail addresses, phone numbers and map addresses in the
		// description into tappable links.
		Linkify.addLinks(tv, Linkify.ALL);
		
		((ImageButton) findViewById(R.id.news_details_btn_share)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.news_details_btn_add_favourite)).setOnClickListener(this);
		
		// Greys out the favourite button when this id is already saved as an EVENT, so it cannot
		// be added twice from here.
		FavoriteModel f = FavoriteModel.getInstance(this);
		if (f.isExistModel(event_id, FavoriteModel.EVENT))
			disableFavoriteButton();
	}
	
	/**
	 * Disables the button and swaps in the disabled artwork; it runs at start-up for saved events
	 * and after a successful add.
	 */
	public void disableFavoriteButton()
	{
		((ImageButton) findViewById(R.id.news_details_btn_add_favourite)).setEnabled(false);
		((ImageButton) findViewById(R.id.news_details_btn_add_favourite)).
			setImageResource(R.drawable.but_main_fav_disabled);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.news_details_btn_share:
		{
			Intent intent = new Intent(this, ShareActivity.class);
			// Shares the current name, description and image URL, which for a favourite are
			// whatever onJSONListenFinished has filled in by then.
			Bundle b = ShareActivity.createBundle(event_id, name, null, description, "0", url, "events");
			intent.putExtras(b);
			startActivity(intent);
		}
		break;
		
		case R.id.news_details_btn_add_favourite:
		{
			FavoriteModel model = FavoriteModel.getInstance(this);
			// Stores the displayed name with 0 for both coordinates. From the event list that name
			// includes the HTML bold tag and the date range.
			model.addModel(FavoriteModel.EVENT, event_id,
					name, 0, 0);
			Toast.makeText(this, "New Favorite Added", Toast.LENGTH_SHORT).show();
			disableFavoriteButton();				
		}			
		break;
		}
	}
	
	/**
	 * Packs the extras onCreate reads. The from value must be "FAVOURITE" or the EventsActivity
	 * simple name to select a branch; any other value shows "undefined".
	 */
	public static Bundle createBundle(String from, String id,
			String title, String date_start, String date_end,
			String description, String url)
	{
		Bundle b = new Bundle();
		b.putString(FROM_TAG, from);
		b.putString(ID_TAG, id);
		b.putString(NAME_TAG, title);
		b.putString(DATE_START_TAG, date_start);
		b.putString(DATE_END_TAG, date_end);
		b.putString(DESCRIPTION_TAG, description);
		b.putString(URL_TAG, url);
		
		return b;
	}

	@Override
	public void onJSONListenFinished(String result)
	{
		// A null result leaves the waiting text in place.
		if (result != null)
		{
			Gson gson = new Gson();
			Log.d("MyIndoTravel", result);
			Events container;
			try
			{
				container = gson.fromJson(result, Events.class);
			}
			catch (JsonSyntaxException e)
			{
				// Not JSON, such as an error page: the waiting text stays
				return;
			}
			// Only the first event in the reply is shown.
			if (container != null && container.events.size() > 0)
			{
				// Each CRLF gains an extra newline before cleaning and HTML rendering.
				String desc = container.events.get(0).description.replace("\r\n", "\r\n\n");
				desc = StringCleaner.CleanString(desc);
				
				TextView tv = (TextView) findViewById(R.id.news_details_txt_details);
				tv.setText(Html.fromHtml(desc));
				Linkify.addLinks(tv, Linkify.ALL);
				String _url = container.events.get(0).imageUrl;
				// Kept for sharing, like the fields passed by EventsActivity
				description = desc;
				url = _url;
				
				ImageView imgView = (ImageView) findViewById(R.id.news_details_img);
				if (_url != null)
				{
					imageDownloader.download(_url, imgView);
				}
				else
					imgView.setImageResource(R.drawable.not_found);
			}
		}
	}


}
