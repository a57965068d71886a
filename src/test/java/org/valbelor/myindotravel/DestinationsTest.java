/*
 * Robolectric tests for the destination screens: the nearby list, search, the details screen, and
 * the weather and photo upload flows started from it. Views are read back through the static text
 * helper, which FavouritesTest and CurrencyPhrasesTest also use, as FavouritesTest does
 * gedungSate. Gallery is a stub content provider registered as "gallery.test", so a picker result
 * can point at a file on disk. Tests that check distances call locateAt before building the
 * activity, since without a fix the list is empty.
 */
package org.valbelor.myindotravel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.valbelor.myindotravel.data.Constants;

public class DestinationsTest extends AppTestBase {

	/**
	 * Extras for destination "1" and its coordinates; the details, weather, upload and favourite
	 * tests all open the details screen with this intent.
	 */
	static Intent gedungSate() {
		return new Intent().putExtra("_id", "1").putExtra("_lat", -6.902477).putExtra("_long", 107.618782);
	}

	/**
	 * Finds a TextView by id under either an Activity or a View root; any other object fails the
	 * cast to View, and an unknown id ends in a NullPointerException.
	 */
	static String text(Object v, int id) {
		return ((TextView) (v instanceof Activity ? ((Activity) v).findViewById(id) : ((View) v).findViewById(id))).getText().toString();
	}

	@Test
	public void listsSpecialDestinations() {
		// Built before any locateAt call, the list has no rows.
		assertEquals(0, Robolectric.buildActivity(DestinationActivity.class).setup().get().getListView().getCount());
		locateAt(BANDUNG_LAT, BANDUNG_LONG);
		ActivityController<DestinationActivity> screen = Robolectric.buildActivity(DestinationActivity.class).setup();
		ListView list = screen.get().getListView();
		shadowOf(list).populateItems();
		// A TreeSet sorts the rows, so the assertion does not depend on list order; two identical
		// rows would collapse into one.
		Set<String> rows = new TreeSet<>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(text(list.getChildAt(i), R.id.dst_txt_place_name) + "|" + text(list.getChildAt(i), R.id.dst_txt_street_name) + "|" + text(list.getChildAt(i), R.id.dst_txt_distance));
		// Each entry is name|address|distance, with distances measured from the Bandung fix set
		// above.
		assertEquals("[Borobudur Temple|Magelang, Central Java|296.3km, Gedung Sate|Jl. Diponegoro No. 22, Bandung|1.5km, "
				+ "Komodo National Park|West Manggarai, East Nusa Tenggara|1321.3km, Tanah Lot|Tabanan, Bali|845.3km, "
				+ "Tangkuban Perahu|Lembang, West Java|17.1km]", rows.toString());
		ImageView img = list.getChildAt(0).findViewById(R.id.dst_img_adapter);
		// The first row's image must move off the not_found placeholder after binding.
		waitFor(() -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.not_found);
		screen.destroy();
		// Destroying the screen must close the cursor behind its CursorAdapter.
		assertTrue(((CursorAdapter) list.getAdapter()).getCursor().isClosed());
	}

	@Test
	public void searchMatchesNameOrAddress() {
		// Each case pairs a query with the sorted names expected. "Bandung" returns two places,
		// "tanah" finds "Tanah Lot" despite the lower case, and "Bali's" with its apostrophe
		// returns nothing.
		String[][] cases = {{"Bandung", "[Braga Street, Gedung Sate]"}, {"tanah", "[Tanah Lot]"}, {"Bali's", "[]"}};
		for (String[] c : cases) {
			// A fresh activity for each query, launched with ACTION_SEARCH and the query in
			// SearchManager.QUERY.
			ListView list = Robolectric.buildActivity(DestinationSearchActivity.class, new Intent(Intent.ACTION_SEARCH)
					.putExtra(SearchManager.QUERY, c[0])).setup().get().getListView();
			shadowOf(list).populateItems();
			Set<String> names = new TreeSet<>();
			for (int i = 0; i < list.getCount(); i++)
				names.add(text(list.getChildAt(i), R.id.dst_txt_place_name));
			assertEquals(c[1], names.toString());
		}
	}

	@Test
	public void detailsShowCleanedContent() {
		locateAt(BANDUNG_LAT, BANDUNG_LONG);
		DestinationDetailsActivity d = Robolectric.buildActivity(DestinationDetailsActivity.class, gedungSate()).setup().get();
		// The other fields are read only after the name shows, since the content fills in after
		// setup.
		waitFor(() -> text(d, R.id.dst_details_place_name).equals("Gedung Sate"));
		assertEquals("Jl. Diponegoro No. 22, Bandung", text(d, R.id.dst_details_address_name));
		assertEquals("1.5km", text(d, R.id.dst_details_jarak));
		// The expected body is exact, down to the "\r\n\n" break, the double quotes and the
		// ampersand.
		assertEquals("Seat of the West Java government, built in 1920.\r\n\nThe spire is shaped like six \"sate\" skewers; "
				+ "a museum & rooftop view are open to visitors.", text(d, R.id.dst_details_txt_details));
		ImageView img = d.findViewById(R.id.dst_details_img);
		waitFor(() -> img.getDrawable() != null && shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.not_found);
	}

	@Test
	public void detailsOffline() throws Exception {
		offline(() -> {
			DestinationDetailsActivity d = Robolectric.buildActivity(DestinationDetailsActivity.class, gedungSate()).setup().get();
			// Offline, the body text must become "Fetch Content Failed".
			waitFor(() -> text(d, R.id.dst_details_txt_details).equals("Fetch Content Failed"));
		});
	}

	@Test
	public void weatherOfTheDestination() throws Exception {
		DestinationDetailsActivity d = Robolectric.buildActivity(DestinationDetailsActivity.class, gedungSate()).setup().get();
		d.findViewById(R.id.dst_details_btn_weather).performClick();
		// The intent the weather button starts is reused to build WeatherActivity, here and again
		// in the failing case below.
		Intent weather = started(d);
		WeatherActivity w = Robolectric.buildActivity(WeatherActivity.class, weather).setup().get();
		waitFor(() -> !text(w, R.id.weather_txt_place_details).isEmpty() && !text(w, R.id.weather_txt_value).isEmpty());
		assertEquals("West Java,Indonesia", text(w, R.id.weather_txt_place_details));
		// Five weather fields are joined with "|" so that one assertion covers them all.
		assertEquals("Partly Cloudy|24oC|75oF|80%|9km/h", text(w, R.id.weather_txt_value) + "|" + text(w, R.id.weather_txt_tempetature_first) + "|"
				+ text(w, R.id.weather_txt_tempetature_second) + "|" + text(w, R.id.weather_txt_humidity_first) + "|" + text(w, R.id.weather_txt_wind));
		assertEquals(R.drawable.wsymbol_0002_sunny_intervals, shadowOf(((ImageView) w.findViewById(R.id.weather_img_sun)).getDrawable()).getCreatedFromResId());
		errorPage(() -> {
			WeatherActivity failed = Robolectric.buildActivity(WeatherActivity.class, weather).setup().get();
			// Inside errorPage the screen counts as done once its progress dialog closes; the
			// latest toast must then report the failure.
			waitFor(() -> !failed.progressDialog.isShowing());
			assertEquals("Error Fetching Data", ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void uploadsAPhoto() throws Exception {
		// A temp copy of braga.png gets a unique name, and that name is then looked up in
		// target/stub-uploads to compare bytes.
		File photo = File.createTempFile("photo", ".png");
		photo.deleteOnExit();
		byte[] bytes = Files.readAllBytes(Paths.get("stubs/services/images/braga.png"));
		Files.write(photo.toPath(), bytes);
		// Registers Gallery under "gallery.test" so that the picked content URI resolves to the
		// temp file's path.
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");
		DestinationDetailsActivity d = Robolectric.buildActivity(DestinationDetailsActivity.class, gedungSate()).setup().get();
		d.findViewById(R.id.dst_details_btn_camera).performClick();
		IntentForResult login = shadowOf(d).getNextStartedActivityForResult();
		// The camera button must first ask for LoginActivity with CAMERA_REQUEST; class name and
		// request code are compared as one concatenated string.
		assertEquals(LoginActivity.class.getName() + DestinationDetailsActivity.CAMERA_REQUEST, login.intent.getComponent().getClassName() + login.requestCode);
		// Marks the session as logged in before the login result is delivered; the terms dialog is
		// expected next.
		Constants.INDONESIA_TRAVEL_LOGIN_STATUS = true;
		shadowOf(d).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		ShadowAlertDialog eula = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Term and Conditions", eula.getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper after accepting lets the ACTION_PICK request be started before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK + DestinationDetailsActivity.IMAGE_GALLERY_REQUEST, pick.intent.getAction() + pick.requestCode);
		shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test" + photo.getPath())));
		waitFor(() -> "Success Uploading Photo..".equals(ShadowToast.getTextOfLatestToast()));
		// The uploaded copy must match the source bytes exactly.
		assertArrayEquals(bytes, Files.readAllBytes(Paths.get("target/stub-uploads", photo.getName())));
	}

	@Test
	public void uploadWithServiceUnreachableSaysItFailed() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");
		DestinationDetailsActivity d = Robolectric.buildActivity(DestinationDetailsActivity.class, gedungSate()).setup().get();
		offline(() -> {
			// Calls onActivityResult directly with a gallery result, skipping the login and terms
			// steps.
			d.onActivityResult(DestinationDetailsActivity.IMAGE_GALLERY_REQUEST, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://gallery.test" + new File("stubs/services/images/braga.png").getAbsolutePath())));
			// The progress dialog must show right after the call and close once the upload has
			// failed.
			assertTrue(d.progressDialog.isShowing());
			waitFor(() -> !d.progressDialog.isShowing());
			assertEquals("Failed Uploading Photo..", ShadowToast.getTextOfLatestToast());
		});
	}

	/**
	 * Query returns one row holding the URI path under the projection asked for, so the projection
	 * must name exactly one column or MatrixCursor.addRow throws; the write methods change
	 * nothing.
	 */
	public static class Gallery extends ContentProvider {
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] {u.getPath()});
			return c;
		}
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
