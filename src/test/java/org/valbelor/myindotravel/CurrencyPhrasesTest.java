/*
 * Robolectric tests for the currency and phrase screens, using the text lookup from
 * DestinationsTest and helpers from AppTestBase. The first compares each of the first 20
 * CurrencyActivity rows with an expected rate text and with the activity's own currency_names and
 * flags arrays. The second runs the screen inside offline and expects an error toast. The third
 * checks the exact order of section titles and phrase pairs in the phrases container.
 */
package org.valbelor.myindotravel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.valbelor.myindotravel.DestinationsTest.text;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CurrencyPhrasesTest extends AppTestBase {

	@Test
	public void currenciesShowFlagsNamesAndCutRates() {
		CurrencyActivity a = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
		ListView list = a.getListView();
		// Expected rate texts in list order: row i must show rates[i] exactly, so the split on
		// single spaces has to yield one entry for each of the 20 checked rows.
		String[] rates = ("15482.3 16851.2 10213.6 103.4 19687.4 11496.0 11324.7 2138.5 1983.2 185.9 "
				+ "3467.8 9388.1 276.5 11.5 446.8 494.6 4128.6 318.7 4215.4 164.9").split(" ");
		// Children are repopulated on every check, and the check passes only when each of the
		// first 20 rows exists and has a non-blank rate text.
		waitFor(() -> {
			shadowOf(list).populateItems();
			for (int i = 0; i < 20; i++)
				if (list.getChildAt(i) == null || text(list.getChildAt(i), R.id.currencies_txt).trim().isEmpty())
					return false;
			return true;
		});
		for (int i = 0; i < 20; i++) {
			View row = list.getChildAt(i);
			assertEquals(rates[i], text(row, R.id.currencies_txt));
			assertEquals(CurrencyActivity.currency_names[i], text(row, R.id.currencies_name_txt));
			ImageView flag = row.findViewById(R.id.currencies_flag_icon);
			assertEquals(CurrencyActivity.flags[i], shadowOf(flag.getDrawable()).getCreatedFromResId());
		}
		// Fixed ends of the list: the first row must be "US Dollar" and the twentieth must show
		// russian_federation, which pins the order of the arrays compared above.
		assertEquals("US Dollar", text(list.getChildAt(0), R.id.currencies_name_txt));
		assertEquals(R.drawable.russian_federation, shadowOf(((ImageView) list.getChildAt(19)
				.findViewById(R.id.currencies_flag_icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void currencyServiceUnreachableShowsError() throws Exception {
		offline(() -> {
			CurrencyActivity a = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
			// Waits for counter to be back at zero and for at least one toast before the toast
			// text is read.
			waitFor(() -> a.counter == 0 && ShadowToast.shownToastCount() > 0);
			assertEquals("Internet connection Error, Please try again later...", ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void phrasesShowSectionsAndRowsInScriptOrder() {
		ViewGroup box = Robolectric.buildActivity(IndonesianPhrasesActivity.class).setup().get()
				.findViewById(R.id.ind_phrase_layout_container);
		// An entry without "|" is a section title; an entry with one is an "English|Indonesian"
		// row, listed in container order.
		String[] rows = { "Greetings", "Good morning|Selamat pagi", "Thank you|Terima kasih", "Goodbye|Selamat tinggal",
				"Shopping", "How much is this?|Berapa harganya?", "Too expensive|Terlalu mahal", "Directions",
				"Where is the station?|Di mana stasiun?", "Turn left|Belok kiri", "Turn right|Belok kanan" };
		assertEquals(rows.length, box.getChildCount());
		for (int i = 0; i < rows.length; i++) {
			// The pipe is escaped because split takes a regex. One part means a title row; with
			// two parts, the row's two texts are joined with "|" and must equal the whole entry.
			String[] p = rows[i].split("\\|");
			View row = box.getChildAt(i);
			if (p.length == 1)
				assertEquals(p[0], text(row, R.id.ind_phrase_title));
			else
				assertEquals(rows[i], text(row, R.id.ind_phrase_en) + "|" + text(row, R.id.ind_phrase_in));
		}
	}
}
