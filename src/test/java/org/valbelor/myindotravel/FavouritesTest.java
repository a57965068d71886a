/*
 * Covers favourites end to end across the four detail screens and FavoriteActivity. The first test
 * presses each screen's add-favourite button. It checks that the button is disabled both on that
 * screen and on a freshly built one, then reads the stored rows straight from FavoriteModel's
 * cursor. The second seeds FavoriteModel with the same four rows and checks the icon, subject and
 * address each list row shows and the screen and extras each row opens. It also checks that
 * deleting happens only through the dialog's positive button.
 */
package org.valbelor.myindotravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.valbelor.myindotravel.DestinationsTest.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.valbelor.myindotravel.model.FavoriteModel;

public class FavouritesTest extends AppTestBase {

	@Test
	public void favouriteButtonsAddARowAndStayDisabled() {
		// Intents in the same order as screens and ids: destination 1, news 101 and event 201
		// through their createBundle helpers, and tourism operator 1 with its own coordinates.
		Intent[] opens = {DestinationsTest.gedungSate(),
				new Intent().putExtras(NewsDetailActivity.createBundle("NewsActivity", "101", "Bandung Flower Festival Returns to Braga", "2026-03-01 10:15:00", "<p>x</p>", null)),
				new Intent().putExtras(EventDetailActivity.createBundle("EventsActivity", "201", "Asia Afrika Festival", "2026-04-18 09:00:00", "2026-04-19 22:00:00", "<p>x</p>", null)),
				new Intent().putExtra("_id", "1").putExtra("_lat", -6.921).putExtra("_long", 107.607)};
		List<Class<? extends Activity>> screens = List.of(DestinationDetailsActivity.class, NewsDetailActivity.class, EventDetailActivity.class, TourismOperatorDetailActivity.class);
		// For each screen, the title view to wait on and the add-favourite button; news and event
		// details share both ids.
		int[][] ids = {{R.id.dst_details_place_name, R.id.dst_details_btn_add_favourite}, {R.id.news_details_title, R.id.news_details_btn_add_favourite},
				{R.id.news_details_title, R.id.news_details_btn_add_favourite}, {R.id.tourism_details_place_name, R.id.tourism_details_btn_add_favourite}};
		for (int i = 0; i < 4; i++) {
			Activity a = Robolectric.buildActivity(screens.get(i), opens[i]).setup().get();
			// Copied into a local because the lambda needs an effectively final value and i
			// changes.
			int title = ids[i][0];
			waitFor(() -> !text(a, title).isEmpty());
			a.findViewById(ids[i][1]).performClick();
			assertFalse(a.findViewById(ids[i][1]).isEnabled());
			// A second instance of the screen must also start disabled, so the disabled state does
			// not live only in the first view.
			assertFalse(Robolectric.buildActivity(screens.get(i), opens[i]).setup().get().findViewById(ids[i][1]).isEnabled());
		}
		StringBuilder rows = new StringBuilder();
		// Columns read as 2 type, 3 id, 1 label, then 4 and 5 for coordinates. Each type stores
		// its own label form: a bold name with "_@" and the address for destinations, a date
		// suffix for news and events.
		Cursor c = FavoriteModel.getInstance(app).getAllFavorite(null, 0);
		while (c.moveToNext())
			rows.append(c.getString(2) + "|" + c.getString(3) + "|" + c.getString(1) + "|" + c.getDouble(4) + "|" + c.getDouble(5) + "\n");
		c.close();
		assertEquals("destination|1|<b>Gedung Sate</b>_@Jl. Diponegoro No. 22, Bandung|-6.902477|107.618782\n"
				+ "news|101|<b>Bandung Flower Festival Returns to Braga</b> - 01 March 2026|0.0|0.0\n"
				+ "event|201|<b>Asia Afrika Festival</b> - 18 April 2026 till 19 April 2026|0.0|0.0\n"
				+ "tourismoperator|1|Bandung Adventure Tours|-6.921|107.607\n", rows.toString());
	}

	@Test
	public void listShowsOpensAndDeletes() {
		// The Bandung fix gives the destination row its "1.5km" distance.
		locateAt(BANDUNG_LAT, BANDUNG_LONG);
		FavoriteModel m = FavoriteModel.getInstance(app);
		m.addModel("destination", "1", "<b>Gedung Sate</b>_@Jl. Diponegoro No. 22, Bandung", -6.902477, 107.618782);
		m.addModel("news", "101", "<b>Bandung Flower Festival Returns to Braga</b> - 01 March 2026", 0, 0);
		m.addModel("event", "201", "<b>Asia Afrika Festival</b> - 18 April 2026 till 19 April 2026", 0, 0);
		m.addModel("tourismoperator", "1", "Bandung Adventure Tours", -6.921, 107.607);
		FavoriteActivity f = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView list = f.getListView();
		shadowOf(list).populateItems();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getChildAt(i);
			rows.append(shadowOf(((ImageView) row.findViewById(R.id.favorite_image)).getDrawable()).getCreatedFromResId() + "|" + text(row, R.id.favorite_subject));
			// Address and distance are appended only when the address view is visible.
			if (row.findViewById(R.id.favorite_address).getVisibility() == View.VISIBLE)
				rows.append("|" + text(row, R.id.favorite_address) + "|" + text(row, R.id.favorite_distance));
			row.performClick();
			Intent open = started(f);
			Bundle b = open.getExtras();
			// The id is taken from "_id" if present, else from "id", so both extras styles print
			// in one column.
			rows.append(" > " + open.getComponent().getShortClassName() + " " + b.getString("FROM") + " " + b.getString("_id", b.getString("id")) + " " + b.getDouble("_lat") + " " + b.getDouble("_long") + "\n");
		}
		// Destinations and operators share one icon, and subjects lose their bold tags. Only the
		// destination row shows an address. FROM is FAVOURITE only for news and events.
		assertEquals(R.drawable.but_main_destinations + "|Gedung Sate|Jl. Diponegoro No. 22, Bandung|1.5km > .DestinationDetailsActivity null 1 -6.902477 107.618782\n"
				+ R.drawable.btn_main_news + "|Bandung Flower Festival Returns to Braga - 01 March 2026 > .NewsDetailActivity FAVOURITE 101 0.0 0.0\n"
				+ R.drawable.but_main_events + "|Asia Afrika Festival - 18 April 2026 till 19 April 2026 > .EventDetailActivity FAVOURITE 201 0.0 0.0\n"
				+ R.drawable.but_main_destinations + "|Bandung Adventure Tours > .TourismOperatorDetailActivity null 1 -6.921 107.607\n", rows.toString());
		// Negative first, then positive, both on the first row: the first press must keep the row,
		// the second removes it, leaving 3 rows and no destination "1".
		for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			list.getChildAt(0).findViewById(R.id.fav_delete_button).performClick();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Are you sure about deleting this favourite?", shadowOf(ask).getMessage().toString());
			ask.getButton(button).performClick();
			// Idling the main looper lets the button's work finish before the next pass and the
			// final counts.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, f.getListView().getCount());
		assertFalse(m.isExistModel("1", "destination"));
	}
}
