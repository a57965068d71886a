/*
 * Shows the app's home menu of image buttons and routes each tap to the matching screen, opening
 * MainTabActivity on a chosen tab for destinations, news, events and around-me. Login state lives
 * in the shared static flags in Constants: the login button either starts LoginActivity for a
 * result or clears those flags, and onStart redraws the button label from them. A location lookup
 * is started once at creation. Backing out asks for confirmation and clears the login flag before
 * the activity closes.
 */
package org.valbelor.myindotravel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import org.valbelor.myindotravel.data.Constants;
import org.valbelor.myindotravel.util.location.LocationHelper;
import org.valbelor.myindotravel.util.location.LocationSingleton;

public class HomeActivity extends Activity implements View.OnClickListener{

	/**
	 * Kept as fields, unlike the other buttons, because onStart swaps this button's image and
	 * label text whenever the login state changes.
	 */
	ImageButton ib_login;
	TextView tv_login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_layout);
		
		ImageButton ib_dest = (ImageButton) findViewById(R.id.btn_main_destination);
		ImageButton ib_news = (ImageButton) findViewById(R.id.btn_main_news);
		ImageButton ib_events = (ImageButton) findViewById(R.id.btn_main_events);
		ImageButton ib_curr = (ImageButton) findViewById(R.id.btn_main_currencies);
		ImageButton ib_ind_phrases = (ImageButton) findViewById(R.id.btn_main_iphrase);
		ib_login = (ImageButton) findViewById(R.id.btn_main_login);
		tv_login = (TextView) findViewById(R.id.tv_main_login);
		ImageButton ib_fav = (ImageButton) findViewById(R.id.btn_main_favourite);
		ImageButton ib_aroundme = (ImageButton) findViewById(R.id.btn_main_aroundme);
		
		ib_dest.setOnClickListener(this);
		ib_curr.setOnClickListener(this);
		ib_login.setOnClickListener(this);
		ib_news.setOnClickListener(this);
		ib_events.setOnClickListener(this);
		ib_fav.setOnClickListener(this);
		ib_aroundme.setOnClickListener(this);
		ib_ind_phrases.setOnClickListener(this);
		
		// Hands this activity and the result callback held by the LocationSingleton to
		// LocationHelper, so whatever location it finds goes to that shared instance rather than
		// to this screen.
		LocationHelper helper = new LocationHelper();
        LocationSingleton location = LocationSingleton.getInstance(this);
        helper.GetLocation(this, location.getLocationResult());
	}

	@Override
	public void onClick(View v) {
		
		// Every button shares this one listener, so the view id decides the target; the "tab"
		// extra is the tab index in MainTabActivity, where 0 is destinations, 1 news, 2 events and
		// 3 around me, matching the order the tabs are added there.
		switch (v.getId()) {
		case R.id.btn_main_destination:
			Intent i = new Intent(this, MainTabActivity.class);
			i.putExtra("tab", 0);
			startActivity(i);
			break;
		case R.id.btn_main_news:
			Intent j = new Intent(this, MainTabActivity.class);
			j.putExtra("tab", 1);
			startActivity(j);
			break;
		case R.id.btn_main_events:
			Intent k = new Intent(this, MainTabActivity.class);
			k.putExtra("tab", 2);
			startActivity(k);
			break;
		case R.id.btn_main_favourite:
			Intent l = new Intent(this, FavoriteActivity.class);
			startActivity(l);
			break;
		case R.id.btn_main_currencies:
			Intent m = new Intent(this, CurrencyActivity.class);
			startActivity(m);
			break;
		case R.id.btn_main_aroundme:
			Intent n = new Intent(this, MainTabActivity.class);
			n.putExtra("tab", 3);
			startActivity(n);
			break;
		case R.id.btn_main_iphrase:
			Intent s = new Intent(this, IndonesianPhrasesActivity.class);
			startActivity(s);
			break;
		case R.id.btn_main_login:
			
			// When logged out this opens LoginActivity in for-result mode, which makes it finish
			// with RESULT_OK once a login succeeds; onActivityResult only passes that on to super,
			// and the label is redrawn by onStart when this screen comes back.
			if (!Constants.INDONESIA_TRAVEL_LOGIN_STATUS) {
				Intent p = new Intent(this, LoginActivity.class);
				Bundle b = new Bundle();
				b.putBoolean(LoginActivity.LOGIN_FOR_RESULT, true);
				p.putExtras(b);
				startActivityForResult(p,999);
			}
			else {
				// Logging out clears the EULA flag as well as the login flag, and onStart is then
				// run by hand so the button switches back to the login image and text at once.
				Constants.INDONESIA_TRAVEL_LOGIN_STATUS = false;
				Constants.INDONESIA_EULA_STATUS = false;
				Toast.makeText(this, "Logout Success", Toast.LENGTH_SHORT).show();
				onStart();
			}
			break;
		
			default:
				break;
		}
		
		
	}
	

	@Override
	protected void onResume() {
		Log.d("MyIndoTravel", "home activity onresume");
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.d("MyIndoTravel", "home activity onstart");
		// Runs every time the activity becomes visible, including the return from LoginActivity,
		// so the button always reflects the current static login flag.
		if (!Constants.INDONESIA_TRAVEL_LOGIN_STATUS) {
			ib_login.setImageResource(R.drawable.btn_main_login);
			tv_login.setText("Login");
		}
		else {
			ib_login.setImageResource(R.drawable.exit);
			tv_login.setText("Logout");
		}
	
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Exit");
		alertDialog.setMessage("Are you sure to exit?");
		// Not cancelable, so Back or a touch outside the dialog cannot dismiss it; only one of its
		// two buttons does.
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Constants.INDONESIA_TRAVEL_LOGIN_STATUS = false;
				// Calls Activity's own back handling, which closes this screen; calling
				// onBackPressed here would reach this override again and just show the dialog once
				// more.
				HomeActivity.super.onBackPressed();
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			
		});
		
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case R.id.about_menu_button:
			Intent i = new Intent(this, InfoActivity.class);
			startActivity(i);
			break;
			
		default:
			break;
		}
		// Returns true for every item, including ones it does not handle.
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
