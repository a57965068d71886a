package org.valbelor.myindotravel.model;

import com.google.gson.annotations.SerializedName;

/*
 * Class for parsing tourism operator model from object containing data of a tourism operator
 * Consist of id, name and description
 * 
 */
public class TourismOperatorModel {
	/**
	 * Kept as a string, unlike the numeric ids of the news and event models.
	 */
	@SerializedName("tourismoperator_id")
	public String tourism_operator_id;
	
	/**
	 * Same key as the tourism table's title column used by AroundMeModel.
	 */
	@SerializedName("name_deprecated")
	public String name_deprecated;
	
	@SerializedName("description")
	public String description;
}
