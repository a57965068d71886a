package org.valbelor.myindotravel.model;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import org.valbelor.myindotravel.data.Constants;
import org.valbelor.myindotravel.database.DatabaseHelper;
import org.valbelor.myindotravel.util.location.LocationSingleton;

/*
 * Class for managing destination model
 * It retrieves the destinations from local DB
 * 
 */
public class DestinationModel extends BaseModel {
	// Database Handler
	DatabaseHelper dh;
	
	// Singleton instance
	public static DestinationModel instance;
	
	// Table and column identifier in local DB
	public static final String DESCRIPTION_ID = "description";
	
	// Static image column
	public static String IMAGE_COL = "header_image";
	
	// Name column
	public static String NAME_COL = "name";
	
	// Address column
	public static String ADDRESS_COL = "address";
	
	// Name identifier
	public static String MODEL_NAME = "Destination Model";
	
	// Latitude column
	public static String LATITUDE_COL = "pointY";
	
	// Longitude column
	public static String LONGITUDE_COL = "pointX";
	
	// Special column
	public static String SPECIAL_COL = "special";
	
	// Table column in DB
	public static String TABLE_NAME = "poi";
	public static String  ID_COL = "_id";
	
	// Table collection ID
	public static String POI_SERVICE_URL = "http://indonesia.travel/en/service/destinationdesc/id/";
	public static String IMAGES_ID = "imagescontent";
	public static String DESTINATION_ID = "destinationsdesc";
	
	
	/***************************************************************************
	* Constructor
	* Create dh and instance variable of dh
	**************************************************************************/
	private DestinationModel( Context context)
	{
		super("Destination Model",context);
		// Uses the ctx just stored by the super constructor. dh keeps this first context for the
		// singleton's life.
		dh = DatabaseHelper.getInstance(ctx);
	}
	
	/*
	 * Method to get current instance of destination model
	 * @param context current application context
	 * @return current instance of destination model 
	 */
	public static DestinationModel getInstance(Context context){
		// The field is public, so other code can replace or clear the shared instance.
		if( instance == null){
			instance = new DestinationModel(context);
		}
		else
			instance.setContext( context);
		
		return instance;
	}

	/*
	 * Assign a current context to the local application context
	 */
	public void setContext(Context context) {
		this.ctx = context;
		
	}
	
	
	/**
	 * Get all special destinations from database, only when the current location is known
	 * 
	 * @param orderBy order which will be used for the model
	 * @param maxRows maximum number of rows, no limit when not positive
	 * 
	 * @return sql cursor of the destinations, or null when there is no location
	 */
	public Cursor getAllDestination(String orderBy, int maxRows) {
		Cursor c = null;
		
		LocationSingleton loc = LocationSingleton.getInstance(this.ctx);
		
		// If location is not retrieved successfully return null
		if( loc.myLocation == null){			
			// Null is returned without a location even though the query below does not filter by
			// coordinates.
			return c;
		}
			
		// Coordinates are only logged here; they do not affect which rows are returned.
		double longitude, latitude;
		longitude = loc.myLocation.getLongitude();
		latitude = loc.myLocation.getLatitude();
		
		Log.d(Constants.APP_TAG, "latitude: " + latitude + " longitude: " + longitude);
		// Row limit of the query
		String limit = null;
		if( maxRows > 0)
			limit = maxRows + "";
				
		// Only rows whose special column equals "1" are returned.
		String selection = SPECIAL_COL + "=?";

		String[] selectionArgs = { "1"  };
		
		for( String s : selectionArgs){
			Log.d(Constants.APP_TAG, s);
		}
		
		
		// Null columns selects every column of the poi table.
		c = dh.getDB().query(TABLE_NAME, null, selection, selectionArgs, null, null, orderBy, limit);
		
		return c;
	}


	/**
	 * Search a database to parse destination data with 
	 * 
	 * @param whereClause string value of where clause
	 * @param whereArgs arguments for the where clause
	 * @param orderBy order which will be used for the model
	 * @param maxRows maximum number of rows, no limit when not positive
	 * 
	 * @return Cursor sqlite cursor
	 */
	public Cursor searchDestination(String whereClause, String[] whereArgs, String orderBy, int maxRows) {
		Cursor c = null;
		
		// Row limit of the query
		String limit = null;
		if( maxRows > 0)
			limit = maxRows + "";
		
		// A null whereClause returns every row. whereArgs must supply one value per "?" in the
		// clause.
		c = dh.getDB().query(TABLE_NAME, null, whereClause, whereArgs, null, null, orderBy, limit);
		
		return c;
	}
}
