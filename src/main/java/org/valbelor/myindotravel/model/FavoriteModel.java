package org.valbelor.myindotravel.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import org.valbelor.myindotravel.R;
import org.valbelor.myindotravel.data.Constants;
import org.valbelor.myindotravel.database.DatabaseHelper;

/**
 * Singleton over the favourite table. A favorite is identified by its type and DNE_ID pair; _id is
 * the row key.
 */
public class FavoriteModel extends BaseModel {

	// Singleton instance
	public static FavoriteModel instance;

	// Database and column identier
	public static String TABLE_NAME = "favourite";
	/**
	 * These strings must match the favourite table's schema exactly.
	 */
	public static String TITLE_COLUMN = "TITLE";
	public static String ID_COLUMN = "_id";
	public static String TIPE_COLUMN = "TIPE";
	public static String DNE_ID_COLUMN = "DNE_ID";
	public static String POINTX_COLUMN = "POINTX";
	public static String POINTY_COLUMN = "POINTY";
	
	// Constant
	public static String DEST = "destination";
	public static String NEWS = "news";
	public static String EVENT = "event";
	public static String TOURISM = "tourismoperator";
	
	// Local database handler
	DatabaseHelper dHelper;

	/**
	 * Constructor Intialize the dHelper with instance of local database
	 * singleton
	 * 
	 * @param ctx
	 *            Current local context
	 */
	private FavoriteModel(Context ctx) {
		super("favorite Model", ctx);
		// The helper is bound to the first context; setContext later changes only ctx.
		dHelper = DatabaseHelper.getInstance(ctx);

	}

	/**
	 * Get the instance of the Favorite Model
	 * 
	 * @param context
	 *            local context to be set
	 * @return instance of Favorite Model
	 */
	public static FavoriteModel getInstance(Context context) {
		if (instance == null) {
			instance = new FavoriteModel(context);
		} else
			instance.setContext(context);

		return instance;
	}

	/**
	 * Set local context
	 * 
	 * @param context
	 *            local context to be set
	 */
	public void setContext(Context context) {
		ctx = context;
	}

	/**
	 * Get all favorite from pool
	 * 
	 * @param orderBy
	 *            order which will be used for the model
	 * @param maxRows
	 *            maximum number of rows, no limit when not positive
	 * @return sql cursor which contain data of the favorites
	 * 
	 * @see Cursor
	 */
	public Cursor getAllFavorite(String orderBy, int maxRows) {
		// Row limit of the query
		String limit = null;
		if (maxRows > 0)
			limit = maxRows + "";

		// Set column
		String[] columns = null;

		// All null, so every column of every favorite is returned.
		String selection = null;

		String[] selectionArgs = null;

		Cursor c = dHelper.getDB().query(TABLE_NAME, columns, selection,
				selectionArgs, null, null, orderBy, limit);

		return c;
	}

	/**
	 * Remove particular favorite from pool
	 * 
	 * @param id
	 *            integer identifier of favorite model
	 */
	public void remove(int id) {
		// Deletes by row _id, not by DNE_ID. An id with no row deletes nothing.
		dHelper.getDB().delete(TABLE_NAME, "_id=?",
				new String[] { id + "" });
	}

	/**
	 * Add a favorite model
	 * 
	 * @param tipe
	 *            Type of what it gonna belong (destination, event, news,
	 *            tourism operator, point of interest)
	 * @param dne_id
	 *            Identifier of selected model
	 * @param title
	 *            Title name of favorite model
	 * @param px
	 *            Value stored in the POINTX column
	 * @param py
	 *            Value stored in the POINTY column
	 */
	public void addModel(String tipe, String dne_id, String title, double px, double py) {
		// Insert into database
		ContentValues content = new ContentValues();
		content.put(TITLE_COLUMN, title);
		content.put(TIPE_COLUMN, tipe);
		content.put(DNE_ID_COLUMN, dne_id);
		content.put(POINTX_COLUMN, px);
		content.put(POINTY_COLUMN, py);

		// Nothing prevents duplicates here; call isExistModel first to avoid adding the same
		// favorite twice.
		dHelper.getDB().insert(TABLE_NAME, null, content);

	}

	/**
	 * Check the existence the favorite model based on type and id
	 * 
	 * @param dne_id
	 *            integer string id of the model
	 * @param tipe
	 *            String type of the model
	 * 
	 * @return status of the existence
	 */
	public boolean isExistModel(String dne_id, String tipe) {
		// Look for a row with the same id and type
		String selection = DNE_ID_COLUMN + "=? AND " + TIPE_COLUMN + "=?";

		// Both the id and the type must match; the same id under another type counts as a
		// different favorite.
		String[] selectArgs = { dne_id, tipe };
		Cursor c = dHelper.getDB().query(TABLE_NAME, null, selection,
				selectArgs, null, null, null, null);

		// It already exist
		boolean isExist = false;
		
		// Any matching row counts, so duplicate rows still yield true.
		if (c.moveToFirst()) {
			isExist = true;
		}
		// The cursor is closed here because it never leaves this method.
		c.close();

		return isExist;
	}

	/**
	 * Get image resource identifier for the type of a favorite
	 * 
	 * @param typeName
	 *            type of the favorite
	 * @return integer resource identifier of image of the type
	 */
	public static int getImageResource(String typeName) {
		// not found
		int imgResource = R.drawable.not_found;

		// not_found is used only for a null type.
		if (typeName == null) {
			return imgResource;
		} 
		
		Log.d(Constants.APP_TAG, "fav: " + typeName);
		
		// Comparison ignores case. Destinations and tourism operators share one icon.
		if (typeName.equalsIgnoreCase(FavoriteModel.DEST) || typeName.equalsIgnoreCase(FavoriteModel.TOURISM)) {
			// Destination
			imgResource = R.drawable.but_main_destinations;
		} else if (typeName.equalsIgnoreCase(FavoriteModel.EVENT)) {
			imgResource = R.drawable.but_main_events;
			// Event
		} else // News
		{
			// Every other string, including unknown types, gets the news icon.
			imgResource = R.drawable.btn_main_news;
		}
		return imgResource;

	}

}
