package org.valbelor.myindotravel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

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
			byte[] data = JSONDownloader.download(url);
			return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && url.equals(imageView.getTag()))
				imageView.setImageBitmap(bitmap);
		}
	}
}
