/*
 * Gson target for an events response: the "events" array and its count.
 */
package org.valbelor.myindotravel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Events {
	@SerializedName("events")
	public List<EventModel> events;
	
	@SerializedName("count")
	public int count;
}
