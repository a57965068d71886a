package org.valbelor.myindotravel.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.util.Log;

import org.valbelor.myindotravel.data.Constants;
import org.valbelor.myindotravel.database.DatabaseHelper;
import org.valbelor.myindotravel.util.location.LocationSingleton;

/*
 * Class to manage around me model based on the user's current location
 * The area is calculated by adding or subtracting diff
 * (0.3) to the current values of coordinate
 * getAllPoiAroundMe to get only point of interest around me model
 * getAllTourismAroundMe to get only tourism operator around me model
 * getPoiAndTouristAroundMe to get both point of interest and tourism operator and combine them into a 1 cursor
 *  
 */
public class AroundMeModel extends BaseModel {
	
	// Table name in the DB
	public static String POI_TABLE_NAME = "poi";
	public static String  TOURIST_TABLE_NAME = "tourismoperator";
	
	// Column of the table
	public static String POI_TITLE_COL = "name";
	/**
	 * The tourism table's title column differs from the POI one. Both queries keep the title at
	 * index 3 so merged rows line up by position.
	 */
	public static String TOURIST_TITLE_COL = "name_deprecated";
	public static String SNIPPET_COL = "address";
	public static String  ID_COL = "_id";
	/**
	 * pointY holds latitude and pointX holds longitude.
	 */
	public static String LATITUDE_COL = "pointY";
	public static String LONGITUDE_COL = "pointX";
	
	// Value of differences of the current position to be calculated
	private static double diff = 0.3f;
	
	// Database Handler
	static DatabaseHelper dh;
	
	// Singleton instance
	private static AroundMeModel instance = null;
	
	
	/**
	 * Private; obtain the object through getInstance.
	 */
	private AroundMeModel( Context context)
	{
		super("AroundMe Model",context);
		// dh is static but assigned only here, so it stays bound to the context of the first
		// getInstance call.
		dh = DatabaseHelper.getInstance(ctx);
	}
	
	/**
	 * Get the singleton instance of around me model
	 * 
	 * @param context current application context
	 * @return instance of around me model
	 */
	public static AroundMeModel getInstance(Context context){
		// The first caller's context creates the instance. Later calls only swap ctx, not dh.
		if( instance == null){
			instance = new AroundMeModel(context);
		}
		else{
			instance.setContext( context);
		}
		return instance;
	}

	/*
	 * Set the field ctx to be pointing to current application context
	 */
	private void setContext(Context context) {
		this.ctx = context;		
	}
	
	
	/**
	 * Get all point of interest around me
	 * 
	 * @param orderBy order which will be used for the model getting around me
	 * @param maxRows maximum number of rows, no limit when not positive
	 * @return sql cursor which contain data of around me
	 * 
	 * @see Cursor
	 */
	public Cursor getAllPoiAroundMe(String orderBy, int maxRows) {
		Cursor c = null;
		
		LocationSingleton loc = LocationSingleton.getInstance(this.ctx);
				
		// If location is not retrieved successfully return null
		if( loc.myLocation == null){			
			// Returns null, not an empty cursor, when there is no location fix.
			return c;
		}
		
		double longitude, latitude;
		longitude = loc.myLocation.getLongitude();
		latitude = loc.myLocation.getLatitude();
		
		Log.d(Constants.APP_TAG, "latitude: " + latitude + " longitude: " + longitude);
		// Row limit of the query
		String limit = null;
		// A null limit means no LIMIT clause; zero or negative values also give no limit.
		if( maxRows > 0)
			limit = maxRows + "";
		
		// Set column
		String[] columns = { ID_COL, LATITUDE_COL, LONGITUDE_COL, POI_TITLE_COL, SNIPPET_COL};
		
		// Strict bounds, so rows lying exactly on the box edge are excluded. The box is measured
		// in degrees, not distance.
		String selection = LATITUDE_COL + " < ?" + " AND " + LATITUDE_COL + " > ?" + " AND "
				+ LONGITUDE_COL + " < ?" + " AND " + LONGITUDE_COL + " > ?";
		
		// Order must follow the placeholders: latitude upper, latitude lower, longitude upper,
		// longitude lower. E.g. latitude -6.9 and longitude 107.6 give about -6.6, -7.2, 107.9,
		// 107.3.
		String[] selectionArgs = { String.valueOf(latitude + diff), String.valueOf(latitude
				- diff), String.valueOf(longitude + diff), String.valueOf(longitude - diff) };
		
		for( String s : selectionArgs){
			Log.d(Constants.APP_TAG, s);
		}
		
		// Column order must stay identical to the tourism query, because the merged cursor is read
		// by position.
		c = dh.getDB().query(POI_TABLE_NAME, columns, selection, selectionArgs, null, null, orderBy,
				limit);
		return c;
	}

	/**
	 * Get all tourism operator around me
	 * 
	 * @param orderBy order which will be used for the model getting around me
	 * @param maxRows maximum number of rows, no limit when not positive
	 * @return sql cursor which contain data of around me
	 * 
	 * @see Cursor
	 */
	public Cursor getAllTourismAroundMe(String orderBy, int maxRows) {
		Cursor c = null;
		// Get the location data
		
		LocationSingleton loc = LocationSingleton.getInstance(this.ctx);
		
		// If location is not retrieved successfully return null
		if( loc.myLocation == null){			
			return c;
		}
			
		double longitude, latitude;
		longitude = loc.myLocation.getLongitude();
		latitude = loc.myLocation.getLatitude();
		
		// Row limit of the query
		String limit = null;
		if( maxRows > 0)
			limit = maxRows + "";
		
		// Set column
		String[] columns = { ID_COL, LATITUDE_COL, LONGITUDE_COL, TOURIST_TITLE_COL, SNIPPET_COL};
		
		String selection = LATITUDE_COL + " < ?" + " AND " + LATITUDE_COL + " > ?" + " AND "
				+ LONGITUDE_COL + " < ?" + " AND " + LONGITUDE_COL + " > ?";
		
		// Same box and argument order as the POI query.
		String[] selectionArgs = { String.valueOf(latitude + diff), String.valueOf(latitude
				- diff), String.valueOf(longitude + diff), String.valueOf(longitude - diff) };
		
		
		c = dh.getDB().query(TOURIST_TABLE_NAME, columns, selection, selectionArgs, null, null, orderBy,
				limit);
		
		return c;
	}

	/**
	 * Get all point of interest and tourism operator around me combined and included them into 1
	 * cursor
	 * 
	 * @param orderBy order which will be used for the model getting around me
	 * @param maxRows maximum number of rows per table, no limit when not positive
	 * @return sql combined cursor which contain data of around me
	 * 
	 * @see Cursor
	 */
	public Cursor getPoiAndTouristAroundMe(String orderBy, int maxRows) {
		// The limit applies to each table separately, so the result can hold up to twice that many
		// rows. orderBy sorts within each part only; all POI rows come before tourism rows. Both
		// parts are null when there is no location.
		Cursor c1 = getAllPoiAroundMe(orderBy, maxRows);
		Cursor c2 = getAllTourismAroundMe(orderBy, maxRows);
		
		Cursor results[] = {c1, c2};
		
		// Column names follow whichever sub-cursor is current, so read the title by index rather
		// than by name.
		Cursor c = new MergeCursor(results);
		
		return c;
	}
}
