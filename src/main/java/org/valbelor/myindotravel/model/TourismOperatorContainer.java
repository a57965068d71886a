package org.valbelor.myindotravel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
 * Class for parsing TourismOperatorContainer model from object containing data of Tourism Operator container
 * Consist of array of model
 * 
 */
public class TourismOperatorContainer {
	/**
	 * Items are read from the JSON key "todesc".
	 */
	@SerializedName("todesc")
	public List<TourismOperatorModel> to_models;
	
	@SerializedName("count")
	public int count;
}
