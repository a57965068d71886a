/*
 * Hosts four tabs (destinations, news, events and around me), each running its own activity inside
 * the shared TabHost with an indicator built from a drawable and a label. The starting tab comes
 * from the "tab" intent extra, defaulting to 0, and a saved instance state replaces that value
 * when the activity is being recreated. The index is written back in onSaveInstanceState under the
 * key that onCreate reads.
 */
package org.valbelor.myindotravel;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class MainTabActivity extends TabActivity {
	/**
	 * Index of the tab to select, counting in the order the tabs are added below, so 0 is
	 * destinations and 3 is around me.
	 */
	int tabIdx = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		TabHost tabHost = getTabHost();
		Intent intent;
		TabHost.TabSpec spec;

		// Initialize a TabSpec for each tab and add it to the TabHost
		tabIdx = this.getIntent().getIntExtra("tab", 0);

		intent = new Intent().setClass(this, DestinationActivity.class);
		spec = tabHost
				.newTabSpec("destination")
				.setIndicator(
						buildIndicator(R.drawable.but_mainmenu_bw,
								getString(R.string.destinations)))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, NewsActivity.class);
		spec = tabHost
				.newTabSpec("news")
				.setIndicator(
						buildIndicator(R.drawable.but_news_bw,
								getString(R.string.News))).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, EventsActivity.class);
		spec = tabHost
				.newTabSpec("events")
				.setIndicator(
						buildIndicator(R.drawable.but_events_bw,
								getString(R.string.Events)))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, AroundMeActivity.class);
		spec = tabHost
				.newTabSpec("aroundme")
				.setIndicator(
						buildIndicator(R.drawable.but_map_bw,
								getString(R.string.AroundMe)))
				.setContent(intent);
		tabHost.addTab(spec);

		// On recreation the saved index replaces the one taken from the intent extra.
		if (savedInstanceState != null) {
			tabIdx = savedInstanceState.getInt("tabIdx");
			Log.d("MyIndoTravel", "Index Tab2: " + tabIdx);
		}
		tabHost.setCurrentTab(tabIdx);

		Log.d("MyIndoTravel", "Index Tab: " + tabIdx);
	}

	private View buildIndicator(int drawableId, String text) {
		// Inflated with the tab widget as parent but not attached to it, so the layout parameters
		// apply while the TabHost adds the view itself.
		View indicator = getLayoutInflater().inflate(R.layout.tab_main_layout,
				getTabWidget(), false);
		final ImageView view = (ImageView) indicator
				.findViewById(R.id.tab_img);
		final TextView snippet = (TextView) indicator
				.findViewById(R.id.tab_text);
		view.setBackgroundDrawable(getResources().getDrawable(drawableId));
		snippet.setText(text);
		return indicator;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the key that onCreate reads back when the activity is recreated.
		outState.putInt("tabIdx", tabIdx);
	}
}
