package org.valbelor.myindotravel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
 * Class for parsing NewsContainer model from object containing data of news container
 * 
 */
public class NewsContainer {
	/**
	 * Items are read from the JSON key "news"; count comes from the JSON, not from the list.
	 */
	@SerializedName("news")
	public List<NewsModel> models;
	
	@SerializedName("count")
	public int count;
}
