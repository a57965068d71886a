/*
 * Shows a static screen whose whole content comes from the activity_info layout, with no handlers.
 */
package org.valbelor.myindotravel;

import android.app.Activity;
import android.os.Bundle;

/**
 * The About screen.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
	}
}
