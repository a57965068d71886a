package org.valbelor.myindotravel.interfaces;

/*
 * Listener which is implemented for getting message call back from another thread. 
 * 
 */
public interface IJSONListener {
	
	/**
	 * This method will be called when request to the server is finished
	 */
	public void onJSONListenFinished(String jsonResult);
}
