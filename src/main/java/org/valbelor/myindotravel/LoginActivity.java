/*
 * Lets the user log in to the travel portal web service, or log out, by toggling between an input
 * layout and a logout layout according to the shared static login flag in Constants. Tapping login
 * builds a URL from the typed credentials and runs LoginChecker, an AsyncTask that downloads and
 * parses the JSON reply off the UI thread while a progress dialog is shown. On the UI thread the
 * result sets the login flag, reports the outcome, and then either returns RESULT_OK to a caller
 * that asked for a result, reopens ShareActivity when the caller was that screen, or stays here
 * showing the logout layout.
 */
package org.valbelor.myindotravel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.valbelor.myindotravel.data.Constants;
import org.valbelor.myindotravel.util.JSONDownloader;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{

	/**
	 * Base address of the login service; onClick appends username and password as extra path
	 * segments.
	 */
	public static String LOGIN_WEB_SERVICE = "http://travel-portal.example/en/service/login/key/YOUR_API_KEY/";
	public static String LOGIN_FOR_RESULT = "LoginForResult";
	public static String FROM_TAG = "From";
	ProgressDialog loginCheck;
	LoginChecker loginChecker;
	/**
	 * Both set from the starting intent's extras in onCreate, and read after a login attempt to
	 * decide whether to finish with a result or forward to ShareActivity.
	 */
	boolean isCalledForResult = false;
	String from = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_screen);
		
		// Must come after setContentView, since it looks up the two layouts in the inflated view
		// tree.
		checkForLogin();
		loginChecker = new LoginChecker();
		Button login_btn = (Button) findViewById(R.id.login_activity_btn_login);
		login_btn.setOnClickListener(this);
		Button logout_btn = (Button) findViewById(R.id.login_activity_btn_logout);
		logout_btn.setOnClickListener(this);
		
		Intent i = getIntent();
		if(i.getExtras() != null){
			Bundle b = i.getExtras();
			if (b.getBoolean(LOGIN_FOR_RESULT)) {
				isCalledForResult = true;
			}
			if(b.getString(FROM_TAG) != null){
				from = b.getString(FROM_TAG);
			}
		}
	}
	
	
	/**
	 * Builds extras under the same keys onCreate reads, so a caller can ask for for-result mode
	 * and name the screen it came from.
	 */
	public static Bundle createBundle(boolean _isCalledForResult,String from){
		Bundle b = new Bundle();
		b.putBoolean(LOGIN_FOR_RESULT, _isCalledForResult);
		b.putString(FROM_TAG, from);
		
		return b;
	}
	
	/**
	 * Exactly one of the two layouts is visible at a time: the logout layout when logged in, the
	 * input fields otherwise.
	 */
	private void checkForLogin() {

		LinearLayout user_input_layout = (LinearLayout) findViewById(R.id.login_activity_user_input_layout);
		LinearLayout logout_layout = (LinearLayout) findViewById(R.id.login_logout_layout);

		if(true == Constants.INDONESIA_TRAVEL_LOGIN_STATUS){
			user_input_layout.setVisibility(View.GONE);
			logout_layout.setVisibility(View.VISIBLE);
		}
		else{
			user_input_layout.setVisibility(View.VISIBLE);
			logout_layout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on resume so the layouts match a login flag that another screen may have
		// changed while this one was hidden.
		checkForLogin();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_activity_btn_login:
			String username = ((EditText)findViewById(R.id.login_indonesia_travel_username)).getText().toString();
			
			// The username is stored globally before the service has answered, so it stays set
			// even when the login fails.
			Constants.INDONESIA_TRAVEL_USERNAME = username;
			String password = ((EditText)findViewById(R.id.login_indonesia_travel_password)).getText().toString();
			// Uri.encode keeps each credential inside its own path segment, so a username such as
			// "a b/c" becomes "a%20b%2Fc" instead of adding extra path parts.
			String url = LOGIN_WEB_SERVICE + "username/" + Uri.encode(username) + "/password/" + Uri.encode(password);
			loginCheck = ProgressDialog.show(this, "Login","Logging in");
			// A fresh task is created for every attempt because an AsyncTask instance can be
			// executed only once.
			loginChecker = new LoginChecker();
			loginChecker.execute(url);
			break;
		case R.id.login_activity_btn_logout:
			Constants.INDONESIA_TRAVEL_LOGIN_STATUS = false;
			checkForLogin();
			break;
		default:
			break;
		}
	}

	class LoginChecker extends AsyncTask<String, Void, Pair<Boolean, String>>{

		@Override
		protected Pair<Boolean, String> doInBackground(String... params) {
			if(params.length == 1){
				String url = params[0];
				String jsonResponse =  JSONDownloader.getJSONResponse(url);
				if (jsonResponse != null) {
					try {
						JSONObject root = new JSONObject(jsonResponse);
						String loginStatus = root.getString("status");
						boolean status = Boolean.parseBoolean(loginStatus);
						if(status){
							return new Pair<Boolean, String>(Boolean.parseBoolean(loginStatus), "Success");
						}
						else{
							return new Pair<Boolean, String>(Boolean.parseBoolean(loginStatus), root.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Pair<Boolean, String> result) {
			
			if(result != null){
				boolean loginStatus = result.first;
				if(loginStatus){
					Constants.INDONESIA_TRAVEL_LOGIN_STATUS = loginStatus;
					Toast.makeText(LoginActivity.this, "Login Success..." + result.second, Toast.LENGTH_LONG).show();
					checkForLogin();
				}
				else{
					Toast.makeText(LoginActivity.this, "Login Failed..." + result.second, Toast.LENGTH_LONG).show();
				}
			}
			else{
				// No answer, or one that could not be read
				Toast.makeText(LoginActivity.this, "Login Failed...", Toast.LENGTH_LONG).show();
			}
			
			// The progress dialog is closed whatever the outcome, including the null case.
			if(loginCheck.isShowing()){
				loginCheck.dismiss();
			}
			
			// For-result mode takes priority; otherwise, when logged in and the caller named
			// ShareActivity by its simple class name, compared ignoring case, that screen is
			// reopened with the WriteReview extra and this one finishes.
			if(isCalledForResult && Constants.INDONESIA_TRAVEL_LOGIN_STATUS){
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
			}
			else if(Constants.INDONESIA_TRAVEL_LOGIN_STATUS && from != null && from.equalsIgnoreCase(ShareActivity.class.getSimpleName())){
				Intent i = new Intent(LoginActivity.this, ShareActivity.class);
				Bundle b = new Bundle();
				b.putString("WriteReview", "WriteReview");
				i.putExtras(b);
				startActivity(i);
				finish();
			}
				
		}
		
		
	}
	
}
