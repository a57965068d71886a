package org.valbelor.myindotravel.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
 * Class for parsing address model from object containing data of address
 * informations
 * 
 */
public class AddressesModel {
	
	// Key in the JSON
	@SerializedName("address_components")
	List<AddressComponentModel> models;

	/**
	 * Parse from json to AddressesModel object
	 * 
	 * @param jsonResult json result string
	 * @return AddressModel object
	 */
	public static AddressesModel ParseFromJson(String jsonResult) {
		// Stays null on any failure, including malformed JSON or an empty "results" array (get(0)
		// throws), so callers must null-check.
		AddressesModel model = null;

		try {
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			JsonObject object = parser.parse(jsonResult).getAsJsonObject();
			// Only the first result is used; later results are ignored.
			JsonObject obj = object.getAsJsonArray("results").get(0).getAsJsonObject();
			model = gson.fromJson(obj, AddressesModel.class);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return model;
	}

	/**
	 * Get particular kind of address by type
	 * 
	 * @param spec type of address values
	 * @return model with the type spec
	 */
	public AddressComponentModel getAddressByType(
			AddressesModel.ADMINSTRATIVE_TYPE spec) {
		AddressComponentModel model = null;
		// Returns the first component whose types contain the lowercased enum name, e.g.
		// ADMINISTRATIVE_AREA_LEVEL_1 matches "administrative_area_level_1". Returns null when no
		// component matches.
		L1: for (AddressComponentModel m : models) {
			for (String s : m.types) {
				if (s.contentEquals(spec.name().toLowerCase())) {
					model = m;
					break L1;
				}
			}
		}

		return model;
	}

	/*
	 * Type of locality
	 */
	public enum ADMINSTRATIVE_TYPE {
		/**
		 * Lookup relies on name().toLowerCase(), so renaming a constant changes the JSON string it
		 * matches.
		 */
		SUBLOCALITY, LOCALITY, ADMINISTRATIVE_AREA_LEVEL_1, ADMINISTRATIVE_AREA_LEVEL_2, COUNTRY;
	}
}
