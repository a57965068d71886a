/*
 * Holds process-wide static values shared by the other classes. The non-final fields (username,
 * login flag, EULA flag, temporary Bundle) are app-wide state that any class can read or
 * overwrite. They live only as long as the process, so each new process starts again from these
 * defaults. The final fields are fixed strings and numbers: service keys, the HTML terms shown
 * before photo upload, map-marker keys, the log tag and fallback coordinates.
 */
package org.valbelor.myindotravel.data;

import android.os.Bundle;

/*
 * Static constants value. Consist of application flags and string constants
 * 
 */
public class Constants {

	/**
	 * Starts empty and keeps that value until some code assigns it, so an empty string is the "no
	 * user" case.
	 */
	public static String INDONESIA_TRAVEL_USERNAME = "";
	/**
	 * Starts false on every process start, because it is kept only in memory and not persisted
	 * here.
	 */
	public static boolean INDONESIA_TRAVEL_LOGIN_STATUS= false;
	/**
	 * Same as the login flag, acceptance of the terms is not persisted here, so it reads false
	 * again after the process restarts.
	 */
	public static boolean INDONESIA_EULA_STATUS = false;
	/**
	 * Starts null and is shared by all callers, so readers must null-check it before use.
	 */
	public static Bundle TEMP_BUNDLE = null;
	
	// Indonesia travel key
	public static final String INDONESIA_TRAVEL_KEY = "YOUR_INDONESIA_TRAVEL_KEY";

	// Facebook
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	// Text
	public static final String UPLOAD_PHOTO_EULA= "<b>Indonesia.Travel Mobile Application Usage Terms and Conditions</b>" + 
			"<br/>Welcome to Indonesia.travel Mobile Application. If you continue to use this application, " +
			"you are agreeing to comply with and be bound by the following terms and conditions of use, " +
			"which together with our privacy policy govern Indonesia Travel Mobile Application relationship " +
			"with you. If you disagree with any part of these terms and conditions, please do not use this " +
			"application. <br/><br/>The use of this application is subject to the following terms of use:<br/>" +
			"\u2022\tThis application is intended to be used by international and domestic tourists/visitors.<br/>" +
			"\u2022\tThe content of the application is for your general information and use only. It is subject to " +
			"change without notice.<br/>" +
			"\u2022\tNeither we nor any third parties provide any warranty or guarantee as to the accuracy, " +
			"timeliness, performance, completeness or suitability of the information and materials found " +
			"or offered on this application for any particular purpose. You acknowledge that such information "+
			"and materials may contain inaccuracies or errors and we expressly exclude liability for any such "+
			"inaccuracies or errors to the fullest extent permitted by law.<br/> \u2022\tYour use of any information " +
			"or materials on this application is entirely at your own risk, for which we shall not be liable. It " +
			"shall be your own responsibility to ensure that any products, services or information available " +
			"through this application meet your specific requirements.<br/>" +
			"\u2022\tThis application contains material which is owned by or licensed to Ministry of Tourism and " +
			"Creative Economy. This material includes, but is not limited to, the design, layout, look, " +
			"appearance and graphics. Reproduction is prohibited other than in accordance with the copyright " +
			"notice, which forms part of these terms and conditions.<br/>" +
			"\u2022\tUnauthorized use of this application may give rise to a claim for damages and/or be a criminal " +
			"offence.<br/>" +
			"\u2022\tFrom time to time this application may also include links to other websites. These links are " +
			"provided for your convenience to provide further information. They do not signify that we " +
			"endorse the website(s). We have no responsibility for the content of the linked website(s)<br/><br/>." +
			
			"You must carefully read the following terms and conditions of use before uploading a " +
			"photo to Indonesia.travel through this mobile application. Uploading any photo through " +
			"this application constitutes your acceptance of the terms and conditions of use outlined herein.<br/><br/>" +
			"\u2022\tYou must own the copyright of the photo. All photos can be credited with a name and link " +
			"if available. If we ever consider publishing your photo in any print media, we will contact " +
			"you first for permission.<br/>" +
			"\u2022\tBy uploading a photo to Indonesia.travel, you are granting us license to use it for display " +
			"on Indonesia.travel in any size or format. Your photos will be moderated for security, " +
			"aesthetic and copyright reason.<br/><br/>";
	
	// Model identifier
	public final static String LATITUDE = "latitude";
	/**
	 * These key strings, like LATITUDE above, are compile-time constants, so their values are
	 * copied into the classes that use them.
	 */
	public final static String LONGITUDE = "longitude";
	public final static String TITLE = "title";	
	public final static String SNIPPET = "snippet";
	
	/**
	 * Used as the Log.d tag by AroundMeModel, DestinationModel, FavoriteModel and CurrencyModel.
	 */
	public final static String APP_TAG = "MyIndoTravel";
	
	/**
	 * Default latitude
	 */
	public static final double DEFAULT_LATITUDE = -6.913476;
	
	/**
	 * Default longitude
	 */
	public static final double DEFAULT_LONGITUDE = 107.610397;
	
}
