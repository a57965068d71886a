package org.valbelor.myindotravel.model;

import android.util.Log;

import org.valbelor.myindotravel.data.Constants;

/*
 * Class for getting currency model
 * Consist of drawable id, currency value, symbol and name
 * 
 * 
 */
public class CurrencyModel {
	public int drawableId;
	public String currency_value;
	public String symbol;
	public String name;
	
	/**
	 * currency_value is kept as given text; nothing here parses or validates it.
	 */
	public CurrencyModel(int drawableId, String currency_value, String symbol, String name){
		this.drawableId = drawableId;
		this.currency_value = currency_value;
		this.symbol = symbol;
		this.name = name;
	}
	
	/*
	 * Print current model to string
	 */
	public void printModel(){
		// Writes to stdout and to logcat under the app tag. The name field is not printed.
		System.out.println("drawable: " + drawableId + " currency_value: " + currency_value +" symbol: " + symbol);
		Log.d(Constants.APP_TAG,"drawable: " + drawableId + " currency_value: " + currency_value +" symbol: " + symbol);
	}

}
