/*
 * Downloads the news list as JSON in the background, parses it with Gson into a NewsContainer and
 * shows the items in a list. Tapping a row opens NewsDetailActivity with that item's fields.
 * onCreate starts the download and shows a cancelable progress dialog. The onJSONListenFinished
 * callback installs the adapter and dismisses the dialog. Rows reuse their views through a holder
 * stored in the view tag, and images load asynchronously through ImageDownloader.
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
import java.util.Locale;

import org.valbelor.myindotravel.interfaces.IJSONListener;
import org.valbelor.myindotravel.model.NewsContainer;
import org.valbelor.myindotravel.model.NewsModel;
import org.valbelor.myindotravel.util.ImageDownloader;
import org.valbelor.myindotravel.util.JSONDownloader;

public class NewsActivity extends ListActivity implements IJSONListener{
	public static String NEWS_URL="http://indonesia.travel/en/news/service";
	NewsContainer myNewsContainer;
	NewsAdapter adapter;
	ImageDownloader imageDownloader;
	JSONDownloader jDownloader;
	
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_event_list);
		((TextView)findViewById(R.id.menu_bar)).setText("News");
		
		imageDownloader = new ImageDownloader();
		jDownloader= new JSONDownloader();
		jDownloader.addJSONTaskListener(this);
		jDownloader.execute(NEWS_URL);
		// This placeholder adapter, with a null list, is never attached; the list gets its adapter
		// only once the JSON has arrived.
		adapter = new NewsAdapter(this,R.layout.news_list_adapter,null);
		
		progressDialog = ProgressDialog.show(this, "News", "Loading News, Please Wait...",false,true);
		
	}
	@Override
	public void onJSONListenFinished(String result) {
		// A null result skips parsing, but the dialog below is still dismissed.
		if (result != null)
		{
			Gson gson = new Gson();
			try
			{
				// On a syntax error myNewsContainer keeps its previous value, null at first, so no
				// adapter is set.
				myNewsContainer = gson.fromJson(result, NewsContainer.class);
			}
			catch (JsonSyntaxException e)
			{
				e.printStackTrace();
			}
			if (myNewsContainer != null)
			{
				adapter = new NewsAdapter(this, R.layout.news_list_adapter, myNewsContainer.models);
				setListAdapter(adapter);
			}
		}
		
		// Any exception from dismiss is ignored.
		try
		{
			progressDialog.dismiss();
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Caches a row's views in its tag, so findViewById runs only once per inflated row.
	 */
	static class NewsAdapterContainer
	{
		ImageView imgIcon;
		TextView txtTitle;
	}
	
	private class NewsAdapter extends ArrayAdapter<NewsModel>
	{
		
		Context ctx;
		int layoutResourceId;
		List<NewsModel> models = null;
		public NewsAdapter(Context ctx, int layoutResourceId, List<NewsModel> models)
		{
			super(ctx, layoutResourceId, models);
			this.layoutResourceId = layoutResourceId;
			this.ctx = ctx;
			this.models = models;
			
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			NewsAdapterContainer holder;
			// A null convertView means a new row must be inflated; otherwise the recycled row's
			// holder is reused.
			if (row == null)
			{
			
				LayoutInflater inflater = ((Activity)ctx).getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent,false);
				
				holder = new NewsAdapterContainer();
				holder.imgIcon = (ImageView)row.findViewById(R.id.news_img_adapter);
				holder.txtTitle = (TextView)row.findViewById(R.id.news_txt_adapter);
				
				row.setTag(holder);
			}
			else
			{
				holder = (NewsAdapterContainer)row.getTag();
			}
			
			final NewsModel curr = getItem(position);
			
			//format date string
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			SimpleDateFormat fd =  new SimpleDateFormat("dd MMMM yyyy");	
			
			try {
				holder.txtTitle.setText(Html.fromHtml("<b>"+curr.title+"</b>" + "-" +
						fd.format(sdf.parse(curr.news_date))));
			} catch (ParseException e) {
				e.printStackTrace();
				holder.txtTitle.setText("-");
			}
			
			
			if (curr.image_url == null)
				holder.imgIcon.setImageResource(R.drawable.not_found);
			else
			{	
				// The placeholder is set first, so a recycled row does not show its old image
				// while the download runs.
				holder.imgIcon.setImageResource(R.drawable.not_found);
				imageDownloader.download(curr.image_url, holder.imgIcon);
			}
			
			
			// The listener is set again on every getView call so that it captures this row's
			// current position.
			row.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle b= null;
					NewsModel curr = adapter.getItem(position);
					if (curr != null)
					 b = NewsDetailActivity.createBundle(NewsActivity.class.getSimpleName(), "" + 
							curr.news_id, curr.title, curr.news_date, curr.content,curr.image_url);
					Intent i = new Intent(NewsActivity.this,NewsDetailActivity.class);
					i.putExtras(b);
					startActivity(i);
				}
			});
			
			return row;
		}
		
		@Override
		public int getCount() {
			// getCount and getItem are overridden so that a null model list reads as empty.
			return models == null?0:models.size();
		}
		@Override
		public NewsModel getItem(int position) {
			return models == null?null:models.get(position);
		}
	}
}
