package org.valbelor.myindotravel;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Parent activity for windows with custom titles.
 */
public class CustomWindow extends Activity 
{   
	 /**
     * Called when the activity is starting.
     * 
     * @param savedInstanceState
     *            The saved instance state Bundle for this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);   
        // Must run before setContentView. Subclasses therefore set their content only after
        // calling super.onCreate.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }
}
