package org.valbelor.myindotravel.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.valbelor.myindotravel.data.Constants;

/*
 * Posts form data with a file to the portal's services
 * 
 */
public class HttpPostHelper {

	// Name of the pair whose value is the path of the image to send
	public static final String IMAGE_MIME_TYPE = "image";

	public static final String DESTINATION_UPLOAD_URL = "http://indonesia.travel/en/service/uploadphoto";

	private static final ContentType TEXT = ContentType.create("text/plain", StandardCharsets.UTF_8);

	/**
	 * Post the pairs as multipart form data
	 * 
	 * @return the response, null when the server can't be reached
	 */
	public static HttpResponse UploadPhoto(String url, List<NameValuePair> nameValuePairs) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		for (NameValuePair pair : nameValuePairs) {
			if (IMAGE_MIME_TYPE.equals(pair.getName())) {
				File image = new File(pair.getValue());
				String mime = URLConnection.guessContentTypeFromName(image.getName());
				entity.addBinaryBody(pair.getName(), image,
						ContentType.create(mime == null ? "image/jpeg" : mime), image.getName());
			} else {
				entity.addTextBody(pair.getName(), pair.getValue() == null ? "" : pair.getValue(), TEXT);
			}
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(entity.build());
		// The portal is reached over plain http, following the http.proxyHost setting; the client's
		// https support would clash with the platform's older org.apache.http.conn.ssl classes
		BasicHttpClientConnectionManager connections = new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		try {
			return HttpClients.custom().useSystemProperties().setConnectionManager(connections).build()
					.execute(post);
		} catch (IOException e) {
			Log.e(Constants.APP_TAG, "Post failed: " + url, e);
			return null;
		}
	}

	/**
	 * Get the text of the response, empty when there is none
	 */
	public static String getResponseBody(HttpResponse response) {
		if (response == null)
			return "";
		try {
			return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.e(Constants.APP_TAG, "Reading the response failed", e);
			return "";
		}
	}
}
