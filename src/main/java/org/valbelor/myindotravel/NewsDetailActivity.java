/*
 * Shows one news item, reached in one of two ways. From the list, the extras carry every field and
 * FROM is NewsActivity's simple name. From favourites, FROM is "FAVOURITE" and only the id and
 * title are passed, so the content is fetched by id as JSON and filled in by onJSONListenFinished.
 * Title, content, url and id are kept in fields, so the share and add-favourite buttons use
 * whatever values are current. The favourite button starts disabled when FavoriteModel already
 * holds this id.
 */
package org.valbelor.myindotravel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.valbelor.myindotravel.interfaces.IJSONListener;
import org.valbelor.myindotravel.model.FavoriteModel;
import org.valbelor.myindotravel.model.NewsContainer;
import org.valbelor.myindotravel.util.ImageDownloader;
import org.valbelor.myindotravel.util.JSONDownloader;
import org.valbelor.myindotravel.util.StringCleaner;

public class NewsDetailActivity extends Activity implements OnClickListener,IJSONListener{
	/**
	 * The <_id> token is replaced with the news id before the download starts.
	 */
	private static final  String news_detail_url = "http://indonesia.travel/en/service/newsdesc/id/<_id>";
	ImageDownloader imageDownloader;
	JSONDownloader jsonDownloader;
	String news_id;
	String title="Title";
	/**
	 * htmlTitle is the HTML form shown in the title view. title is the plain form passed to sharing.
	 */
	String htmlTitle = "test";
	String content="Content";
	String url;
	
	public static String FROM_TAG = "FROM";
	public static String TITLE_TAG = "title";
	public static String DATE_TAG = "date";
	public static String CONTENT_TAG = "content";
	public static String URL_TAG = "url";
	public static String NEWS_ID_TAG = "id";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		
		imageDownloader = new ImageDownloader();
		jsonDownloader = new JSONDownloader();
		jsonDownloader.addJSONTaskListener(this);
		
		Bundle b = this.getIntent().getExtras();
		
		// Values are reset on every creation, so a bundle that matches neither branch shows these
		// placeholders.
		title = "Title";
		htmlTitle = title;
		content = "Content";
		url = null;
		if (b != null)
		{
			String from = b.getString(FROM_TAG);
			// FROM is compared case-insensitively against the two accepted values.
			if (from.equalsIgnoreCase("FAVOURITE"))
			{
				title = b.getString(TITLE_TAG);
				htmlTitle = title;
				news_id = b.getString(NEWS_ID_TAG);
				
				ImageView imgView = (ImageView)findViewById(R.id.news_details_img);
				imgView.setImageResource(R.drawable.not_found);
				
				// This waiting text stays until the downloaded content replaces it.
				content = "Fetching Content, Please Wait...";
				
				jsonDownloader.execute(news_detail_url.replace("<_id>", news_id));
				
			}
			else if (from.equalsIgnoreCase(NewsActivity.class.getSimpleName()))
			{
				//format date string
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat fd =  new SimpleDateFormat("dd MMMM yyyy");	
				// If the date fails to parse, both title and htmlTitle keep "Title", while
				// content, url and id are still read below.
				try {
					htmlTitle = "<b>" + b.getString(TITLE_TAG) + "</b> - " + 
			   				fd.format(sdf.parse(b.getString(DATE_TAG)));
					title = b.getString(TITLE_TAG)+ " - "+fd.format(sdf.parse(b.getString(DATE_TAG)));
		    	   } catch (ParseException e) {
		    		   e.printStackTrace();
		    	   }
				
				content = b.getString(CONTENT_TAG);
				url = b.getString(URL_TAG);
				news_id= b.getString(NEWS_ID_TAG);
				
				// Each CRLF gets an extra newline, turning a line break into a blank line; e.g.
				// "a\r\nb" becomes "a\r\n\nb".
				content = content.replace("\r\n", "\r\n\n");
				content = StringCleaner.CleanString(content);
				
				ImageView imgView = (ImageView)findViewById(R.id.news_details_img);
				if (url != null)
					imageDownloader.download(url, imgView);
				else
					imgView.setImageResource(R.drawable.not_found);
			}	
		}
		
		((TextView)findViewById(R.id.news_details_title)).setText(Html.fromHtml(htmlTitle));
		
		TextView tv = (TextView)findViewById(R.id.news_details_txt_details);
		// Set as plain text here, whereas content fetched in onJSONListenFinished is rendered as
		// HTML.
		tv.setText(content);
		Linkify.addLinks(tv, Linkify.ALL);

		
		((ImageButton)findViewById(R.id.news_details_btn_share)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.news_details_btn_add_favourite)).setOnClickListener(this);
		
		//disable favourite button if exist
		FavoriteModel f = FavoriteModel.getInstance(this);
		if (f.isExistModel(news_id, FavoriteModel.NEWS))
			disableFavoriteButton();
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.news_details_btn_share:{
			Intent intent = new Intent(this,ShareActivity.class);
			// Sharing gets the plain title and the current content and url; for favourites these
			// are updated once the fetch completes.
			Bundle b = ShareActivity.createBundle(news_id, title, null, content, "0", url, "news");
			intent.putExtras(b);
			
			startActivity(intent);
		}break;
		
		case R.id.news_details_btn_add_favourite:{
			FavoriteModel model = FavoriteModel.getInstance(this);
			// Stores the HTML form of the title, together with the id, under the NEWS kind.
			model.addModel(FavoriteModel.NEWS, news_id, htmlTitle, 0,0);
			Toast.makeText(this, "New Favourite Added", Toast.LENGTH_SHORT).show();
			
			disableFavoriteButton();
		}break;
		default:break;
		}
		
	}
	
	/**
	 * Used both when the item is already a favourite at load time and right after it is added.
	 */
	public void disableFavoriteButton()
	{
		((ImageButton)findViewById(R.id.news_details_btn_add_favourite)).setEnabled(false);
		((ImageButton)findViewById(R.id.news_details_btn_add_favourite)).setImageResource(R.drawable.but_main_fav_disabled);
	}
	
	/**
	 * desc is stored under CONTENT_TAG and url under URL_TAG, which are the keys onCreate reads.
	 */
	public static Bundle createBundle(String from,String id,String title,String date,String desc,String url)
	{
		Bundle b = new Bundle();
		b.putString(FROM_TAG, from);
		b.putString(NEWS_ID_TAG, id);
		b.putString(TITLE_TAG,title);
		b.putString(DATE_TAG, date);
		b.putString(CONTENT_TAG, desc);
		b.putString(URL_TAG,url);
		return b;
	}


	@Override
	public void onJSONListenFinished(String result) 
	{
		// A null or non-JSON result leaves the waiting text in place.
		if (result != null)
		{
			Gson gson = new Gson();
			NewsContainer container;
			try {
				container = gson.fromJson(result, NewsContainer.class);
			} catch (JsonSyntaxException e) {
				// Not JSON, such as an error page: the waiting text stays
				return;
			}
			if (container != null)
			{
				// Only the first model in the reply is used.
				if (container.models.size() >0)
				{
					String desc = container.models.get(0).content;
					desc = desc.replace("\r\n", "\r\n\n");
					desc = StringCleaner.CleanString(desc);
					TextView tv = (TextView)findViewById(R.id.news_details_txt_details);
					tv.setText(Html.fromHtml(desc));
					Linkify.addLinks(tv, Linkify.ALL);
					
					String _url =  container.models.get(0).image_url;
					// Kept for sharing, like the fields passed by NewsActivity
					content = desc;
					url = _url;
					ImageView imgView = (ImageView)findViewById(R.id.news_details_img);
					if (_url != null)
						imageDownloader.download(_url, imgView);
					else
						imgView.setImageResource(R.drawable.not_found);
				}
			}
			
		}
	
	}
	
}
