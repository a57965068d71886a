package org.valbelor.myindotravel.overlays;

import android.os.AsyncTask;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import org.valbelor.myindotravel.DestinationActivity;

/**
 * Map item of a destination or tourism spot, with its id and the URL of its photo.
 */
public class AroundMeOverlayItem extends OverlayItem
{
	private final String id;
	private volatile String imageUrl;

	public AroundMeOverlayItem(GeoPoint point, String title, String snippet, String imageUrl, String id)
	{
		super(point, title, snippet);
		this.imageUrl = imageUrl;
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	/**
	 * Looks up the photo in the destination service's JSON at url, in the background. When url
	 * gives no such JSON, the image URL stays as it was.
	 */
	public void downloadUrl(String url)
	{
		// On the pool, so one lookup per marker does not hold up the app's other tasks.
		new UrlDownloader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	private class UrlDownloader extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			// Null when url gives no such JSON, e.g. a photo URL.
			return DestinationActivity.firstImageUrl(params[0]);
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (result != null)
				imageUrl = result;
		}
	}
}
