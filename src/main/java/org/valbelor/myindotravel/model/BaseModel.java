package org.valbelor.myindotravel.model;

import android.content.Context;

/*
 * Abstract Base Class of data models, holding the model name and the current context.
 * 
 */
public abstract class BaseModel {
		
	protected String modelName;
	/**
	 * Subclasses may replace ctx through setContext, so read it when needed rather than caching
	 * it.
	 */
	protected Context ctx;
	
	public BaseModel(String _modelName, Context context){
		this.modelName = _modelName;
		this.ctx = context;
	}
	

}
