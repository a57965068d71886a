/*
 * Gson fills these public fields from one event's JSON object, matching keys through
 * @SerializedName.
 */
package org.valbelor.myindotravel.model;

import com.google.gson.annotations.SerializedName;

public class EventModel {
	@SerializedName("name")
	public String name;
	
	@SerializedName("date_end")
	public String date_end;
	
	@SerializedName("time_created")
	public String time_created;
	
	@SerializedName("date_start")
	public String date_start;
	
	@SerializedName("event_id")
	public int event_id;
	
	/**
	 * Lower-case JSON key mapped to a camel-case field.
	 */
	@SerializedName("imageurl")
	public String imageUrl;
	
	@SerializedName("description")
	public String description;
}
