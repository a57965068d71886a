/*
 * Tests the home screen: the eight menu cells and the screens they start, the tab screen, the exit
 * dialog, the about menu, and a login and logout through LoginActivity. Each cell is found through
 * its icon id, and its label is the cell's second child. The first four cells open MainTabActivity
 * with a "tab" extra equal to their index, and the rest open their own screens.
 */
package org.valbelor.myindotravel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.valbelor.myindotravel.util.location.LocationSingleton;

public class HomeActivityTest extends AppTestBase {

	@Test
	public void homeMenuOpensEveryScreenAndLooksUpTheLocation() {
		locateAt(BANDUNG_LAT, BANDUNG_LONG);
		// The fix set by locateAt must reach the shared LocationSingleton.
		assertEquals(BANDUNG_LAT, LocationSingleton.getInstance(app).myLocation.getLatitude(), 1e-9);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		int[] ids = { R.id.btn_main_destination, R.id.btn_main_news, R.id.btn_main_events, R.id.btn_main_aroundme,
				R.id.btn_main_favourite, R.id.btn_main_currencies, R.id.btn_main_iphrase, R.id.btn_main_login };
		String[] words = { "Destinations", "News", "Events", "Around Me", "Favourite", "Currencies", "Phrases", "Login" };
		// Targets for cells 4 to 7; cells 0 to 3 all lead to MainTabActivity.
		Class<?>[] screens = { FavoriteActivity.class, CurrencyActivity.class, IndonesianPhrasesActivity.class,
				LoginActivity.class };
		Intent events = null;
		for (int i = 0; i < 8; i++) {
			// The id names the icon inside a cell; the click goes to the cell's first child and
			// the label is read from its second.
			ViewGroup cell = (ViewGroup) home.findViewById(ids[i]).getParent();
			assertEquals(words[i], ((TextView) cell.getChildAt(1)).getText().toString());
			cell.getChildAt(0).performClick();
			Intent started = started(home);
			// For example, i = 5 expects screens[1], CurrencyActivity.
			String target = i < 4 ? MainTabActivity.class.getName() : screens[i - 4].getName();
			assertEquals(target, started.getComponent().getClassName());
			if (i < 4)
				assertEquals(i, started.getIntExtra("tab", -1));
			if (i == 2)
				events = started;
		}
		// The Events cell passed tab 2, and a real MainTabActivity built from that intent must
		// open on tab 2.
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, events).setup().get();
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		// Tab specs are read from a private field of the TabHost shadow; each indicator's tab_text
		// must match the home label with the same index.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabs.getTabHost()), "tabSpecs");
		assertEquals(4, specs.size());
		for (int i = 0; i < 4; i++)
			assertEquals(words[i], ((TextView) shadowOf(specs.get(i)).getIndicatorAsView().findViewById(R.id.tab_text))
					.getText().toString());
	}

	@Test
	public void everyTabComesBackByItsTag() {
		TabHost host = Robolectric.buildActivity(MainTabActivity.class).setup().get().getTabHost();
		for (int i = 0; i < 4; i++) {
			host.setCurrentTab(i);
			// What TabActivity does on restoring its state, e.g. after a rotation
			host.setCurrentTabByTag(host.getCurrentTabTag());
			// A tag that maps back to another index would fail here.
			assertEquals(i, host.getCurrentTab());
		}
	}

	@Test
	public void backAsksBeforeExit() {
		// A fresh home screen for each button; only the positive button may leave the activity
		// finishing.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			home.onBackPressed();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Are you sure to exit?", shadowOf(dialog).getMessage().toString());
			dialog.getButton(button).performClick();
			waitFor(() -> !dialog.isShowing());
			assertEquals(button == DialogInterface.BUTTON_POSITIVE, home.isFinishing());
		}
	}

	@Test
	public void aboutMenuShowsInfo() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(shadowOf(home).clickMenuItem(R.id.about_menu_button));
		Activity info = Robolectric.buildActivity(InfoActivity.class, started(home)).setup().get();
		// The info text is the first child of the first child of the content view.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("My Indo Travel is a travel guide"));
	}

	@Test
	public void loginThenLogout() {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		home.findViewById(R.id.btn_main_login).performClick();
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// The wrong password goes first, then the right one, on the same LoginActivity; resetting
		// toasts first makes the wait see this attempt's toast.
		for (String password : new String[] { "wrong", "jalan2" }) {
			((EditText) login.findViewById(R.id.login_indonesia_travel_username)).setText("traveller");
			((EditText) login.findViewById(R.id.login_indonesia_travel_password)).setText(password);
			ShadowToast.reset();
			login.findViewById(R.id.login_activity_btn_login).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			boolean ok = password.equals("jalan2");
			assertTrue(ShadowToast.getTextOfLatestToast()
					.startsWith(ok ? "Login Success" : "Login Failed...Wrong username or password"));
			// Only the successful login finishes LoginActivity, with RESULT_OK as checked after
			// the loop.
			assertEquals(ok, login.isFinishing());
		}
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Cycling the home controller back to resumed must pick up the new login state and turn
		// the label to "Logout".
		c.pause().stop().restart().resume();
		TextView label = home.findViewById(R.id.tv_main_login);
		assertEquals("Logout", label.getText().toString());
		// While logged in, the same button logs out with a toast and turns the label back to
		// "Login".
		home.findViewById(R.id.btn_main_login).performClick();
		assertEquals("Logout Success", ShadowToast.getTextOfLatestToast());
		assertEquals("Login", label.getText().toString());
	}
}
