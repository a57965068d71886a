package org.valbelor.myindotravel.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.valbelor.myindotravel.data.Constants;
import org.valbelor.myindotravel.interfaces.IJSONListener;

/*
 * Downloads a JSON text off the main thread and hands it to the listeners,
 * null on any failure
 * 
 */
public class JSONDownloader extends AsyncTask<String, Void, String> {

	private static final int TIMEOUT = 15000;

	private List<IJSONListener> listeners = new ArrayList<IJSONListener>();

	public void addJSONTaskListener(IJSONListener listener) {
		listeners.add(listener);
	}

	@Override
	protected String doInBackground(String... params) {
		if (params.length == 1)
			return getJSONResponse(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		for (IJSONListener listener : listeners) {
			listener.onJSONListenFinished(result);
		}
	}

	/**
	 * Get the body of the response to a GET request
	 * 
	 * @param url address of the service
	 * @return the body, or null on any failure
	 */
	public static String getJSONResponse(String url) {
		byte[] body = download(url);
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}

	/**
	 * Get the bytes of the response to a GET request, null on any failure
	 */
	public static byte[] download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			return readAll(connection.getInputStream());
		} catch (IOException e) {
			Log.e(Constants.APP_TAG, "Download failed: " + url, e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Read a stream to its end and close it
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
