package org.valbelor.myindotravel.util;

import android.util.Log;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.valbelor.myindotravel.data.Constants;
import org.valbelor.myindotravel.overlays.route.Route;

/**
 * Reads the first route of a Google Directions JSON feed. Any failure gives a route with no
 * points.
 */
public class GoogleParser implements Parser
{
	private final String feedUrl;

	public GoogleParser(String feedUrl)
	{
		this.feedUrl = feedUrl;
	}

	@Override
	public Route parse()
	{
		String body = JSONDownloader.getJSONResponse(feedUrl);
		if (body != null)
		{
			try
			{
				JSONObject route = new JSONObject(body).getJSONArray("routes").getJSONObject(0);
				return new Route(decode(route.getJSONObject("overview_polyline").getString("points")));
			}
			catch (Exception e)
			{
				// JSONException, or a broken polyline.
				Log.e(Constants.APP_TAG, "no route in " + feedUrl, e);
			}
		}
		return new Route(new ArrayList<GeoPoint>());
	}

	/**
	 * Google's encoded polyline: lat/long deltas at 1e5 precision, each in 5-bit chunks offset by
	 * 63, with the sign zig-zagged into the lowest bit.
	 */
	private static List<GeoPoint> decode(String encoded)
	{
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		int[] index = {0};
		int lat = 0, lng = 0;
		while (index[0] < encoded.length())
		{
			lat += nextValue(encoded, index);
			lng += nextValue(encoded, index);
			points.add(new GeoPoint(lat * 10, lng * 10));
		}
		return points;
	}

	private static int nextValue(String encoded, int[] index)
	{
		int result = 0, shift = 0, b;
		do
		{
			b = encoded.charAt(index[0]++) - 63;
			result |= (b & 0x1f) << shift;
			shift += 5;
		}
		while (b >= 0x20);
		return (result & 1) != 0 ? ~(result >> 1) : result >> 1;
	}
}
