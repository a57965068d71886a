/*
 * Gson fills one news item from its JSON object through @SerializedName keys. The dates stay as
 * the strings sent, with no parsing.
 */
package org.valbelor.myindotravel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
 * Class for parsing news model from object containing data of a news item
 *
 */
public class NewsModel {
    @SerializedName("newsid")
	public int news_id;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("content")
	public String content;

	@SerializedName("image")
	public String image_url;
	
	@SerializedName("viewer")
	public int viewer;
	
	@SerializedName("publish_date")
	public String publish_date;
	
	@SerializedName("news_date")
	public String news_date;
	
	@SerializedName("language_id")
	public int language_id;
	
	/**
	 * A JSON array of strings becomes this list.
	 */
	@SerializedName("imagesContent")
	public List<String> images_content;
}
