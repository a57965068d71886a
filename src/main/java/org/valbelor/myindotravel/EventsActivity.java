/*
 * Downloads the list of events as JSON and shows each one as a row with its name, date range and
 * image, opening the detail screen when a row is tapped. onCreate starts the download and a
 * cancellable progress dialog. onJSONListenFinished parses the reply with Gson, installs an
 * adapter over the parsed list and closes the dialog. The adapter reuses row views through a
 * holder and hands the tapped event's fields to EventDetailActivity through its createBundle.
 */
package org.valbelor.myindotravel;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.valbelor.myindotravel.interfaces.IJSONListener;
import org.valbelor.myindotravel.model.EventModel;
import org.valbelor.myindotravel.model.Events;
import org.valbelor.myindotravel.util.ImageDownloader;
import org.valbelor.myindotravel.util.JSONDownloader;

public class EventsActivity
	extends ListActivity
	implements IJSONListener
{
	public static String EVENTS_URL = "http://indonesia.travel/en/event/service";
	Events eventsContainer;
	EventAdapter adapter;
	ImageDownloader imageDownloader;
	ProgressDialog progressDialog;
	
	JSONDownloader jDownloader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_event_list);
		
		((TextView) findViewById(R.id.menu_bar)).setText("Events");
		
		imageDownloader = new ImageDownloader();
		jDownloader = new JSONDownloader();
		jDownloader.addJSONTaskListener(this);
		
		jDownloader.execute(EVENTS_URL);
		// This adapter has a null list and is not attached to the list; getCount treats null as
		// zero rows.
		adapter = new EventAdapter(this, R.layout.event_list_adapter, null);
		// The final true lets the user cancel the dialog with the back key.
		progressDialog = ProgressDialog.show(this, "Events", "Loading Events, Please Wait...", false, true);
	}

	@Override
	public void onJSONListenFinished(String result)
	{
		if (result != null)
		{
			Gson gson = new Gson();
			// On malformed JSON the stack trace is printed and eventsContainer keeps its earlier
			// value, null on the first reply, so no list is set.
			try
			{
				eventsContainer = gson.fromJson(result, Events.class);
			}
			catch (JsonSyntaxException e)
			{
				e.printStackTrace();
			}
			
			if (eventsContainer != null)
			{
				adapter = new EventAdapter(this, R.layout.event_list_adapter, eventsContainer.events);
				setListAdapter(adapter);
			}
		}
		
		// The dialog closes whether or not parsing succeeded, including on a null result.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	/**
	 * Adapter over the parsed events. It keeps its own reference to the list so that getCount and
	 * getItem can cope with null.
	 */
	private class EventAdapter
		extends ArrayAdapter<EventModel>
	{
		List<EventModel> models = null;
		Context ctx;
		int layoutResourceId;

		public EventAdapter(Context context, int textViewResourceId,
				List<EventModel> models)
		{
			super(context, textViewResourceId, models);
			this.layoutResourceId = textViewResourceId;
			this.ctx = context;
			this.models = models;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			EventAdapterContainer holder = null;
			// Fresh rows are inflated and their three views cached in a holder tag; recycled rows
			// reuse the cached views.
			if (row == null)
			{
				LayoutInflater inflater = 
						((Activity) ctx).getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new EventAdapterContainer();
				holder.imgIcon = (ImageView)
						row.findViewById(R.id.event_img_adapter);
				holder.txtTitle = (TextView)
						row.findViewById(R.id.event_txt_adapter);
				holder.txtDate = (TextView)
						row.findViewById(R.id.event_date_adapter);
				
				row.setTag(holder);
			}
			else
				holder = (EventAdapterContainer) row.getTag();
			
			EventModel curr = getItem(position);
			
			SimpleDateFormat fd = new SimpleDateFormat("dd MMMM yyyy");
			
			// Dates arrive as yyyy-MM-dd HH:mm:ss and are shown as day, full month name and year.
			// On a parse failure the title becomes "-" and the date line keeps whatever it held.
			try
			{
				holder.txtTitle.setText(Html.fromHtml("<b>" + curr.name + "</b>"));
				holder.txtDate.setText(fd.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
						parse(curr.date_start)) + " until " + 
						fd.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
								parse(curr.date_end)));
			} catch (ParseException e)
			{
				e.printStackTrace();
				holder.txtTitle.setText("-");
			}
			
			if (curr.imageUrl == null)
			{
				holder.imgIcon.setImageResource(R.drawable.not_found);	
			}
			else
			{
				// The placeholder is set first so a recycled row does not keep the previous
				// event's picture while the new one downloads.
				holder.imgIcon.setImageResource(R.drawable.not_found);
				imageDownloader.download(curr.imageUrl, holder.imgIcon);
			}
			
			row.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Bundle b = null;
					// Looks the event up again through the activity's current adapter at click
					// time; the id is turned into a string by concatenating an empty string.
					EventModel curr = adapter.getItem(position);
					if (curr != null)
					{
						b = EventDetailActivity.createBundle(EventsActivity.class.getSimpleName(),
								curr.event_id + "", 
								curr.name,
								curr.date_start,
								curr.date_end,
								curr.description,
								curr.imageUrl);
					}		

					Intent i = new Intent(EventsActivity.this, EventDetailActivity.class);
					i.putExtras(b);
					startActivity(i);
				}
			});
			
			return row;
		}

		@Override
		public int getCount()
		{
			// Null-safe, so the adapter built before the download finishes reports no rows.
			return (models == null) ? 0 : models.size();
		}

		@Override
		public EventModel getItem(int position)
		{
			return (models == null) ? null : models.get(position);
		}
		
		
	}

	/**
	 * Holder cached in each row's tag so that getView avoids repeated findViewById calls.
	 */
	static class EventAdapterContainer
	{
		ImageView imgIcon;
		TextView txtTitle;
		TextView txtDate;
	}
}
