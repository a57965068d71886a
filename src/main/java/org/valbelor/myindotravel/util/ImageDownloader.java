package org.valbelor.myindotravel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.valbelor.myindotravel.data.Constants;

/*
 * Downloads an image off the main thread and shows it in an image view.
 * On failure the view keeps what it shows.
 * 
 */
public class ImageDownloader {

	public void download(String url, ImageView imageView) {
		// A recycled row may ask for another image before this one arrives
		imageView.setTag(url);
		new BitmapDownloaderTask(imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	private static class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView imageView;
		private String url;

		BitmapDownloaderTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				byte[] data = JSONDownloader.readAll(connection.getInputStream());
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (IOException e) {
				Log.e(Constants.APP_TAG, "Image download failed: " + url, e);
				return null;
			} finally {
				if (connection != null)
					connection.disconnect();
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && url.equals(imageView.getTag()))
				imageView.setImageBitmap(bitmap);
		}
	}
}
