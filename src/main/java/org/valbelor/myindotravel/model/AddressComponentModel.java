package org.valbelor.myindotravel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
 * Class for parsing one address component of the geocoder's result
 * 
 */
public class AddressComponentModel {
	@SerializedName("long_name")
	public String long_name;

	@SerializedName("short_name")
	public String short_name;

	@SerializedName("types")
	public List<String> types;
}
