package org.valbelor.myindotravel.model;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

/*
 * Class for parsing weather model from object containing data of weather
 * Consist of humidity, temperature Celcius, temperature Fahrenheit and windspeed
 * 
 * @see BaseModel
 */
public class WeatherModel extends BaseModel {
	
	/**
	 * Together these give the path data.current_condition[0] used below.
	 */
	public static final String WEATHER_TAG = "current_condition";
	public static final String WEATHER_DATA_TAG = "data";
	
	@SerializedName("humidity")
	public String humidity;
	
	@SerializedName("temp_C")
	public String temp_C;
	
	@SerializedName("temp_F")
	public String temp_F;
	
	@SerializedName("windspeedKmph")
	public String windSpeedKmph;
	
	/**
	 * Gson fills the fields; the context is only held by BaseModel.
	 */
	public WeatherModel(String _modelName, Context context) {
		super(_modelName, context);
	}
	
	/*
	 * Print the current weather model's field's value
	 */
	public void Print(){
		System.out.println(humidity + " " + temp_C + " " + temp_F + " " + windSpeedKmph);
	}
	
	/**
	 * Get the url of weather icon from JSON String
	 * 
	 * @param jsonResult json string result
	 * @return url of weather icon url
	 */
	public static String getWeatherIconUrl(String jsonResult){
		JsonParser p= new JsonParser();
		// Only the first current condition is read. Malformed JSON or a missing key throws an
		// unchecked exception, because nothing here catches it.
		JsonElement weatherCurrent =   p.parse(jsonResult).getAsJsonObject().getAsJsonObject(WeatherModel.WEATHER_DATA_TAG).getAsJsonArray(WeatherModel.WEATHER_TAG).get(0);
		
		JsonArray img = weatherCurrent.getAsJsonObject().get("weatherIconUrl").getAsJsonArray();
		// Takes the value of the first icon entry only.
		String url = img.get(0).getAsJsonObject().get("value").getAsString();
		
		return url;
	}
}
