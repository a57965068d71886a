/*
 * Drives the news and events screens end to end against the served listing data. Each list test
 * waits for three rows, checks their text, clicks the first row and rebuilds the detail screen
 * from the intent that click started, because Robolectric records a started activity but does not
 * launch it. The favourite tests build detail screens that know only an id and a title. They wait
 * for their downloader to finish and read what share would send through shared(). The last test
 * builds every downloading screen inside errorPage and checks that each ends idle and empty.
 */
package org.valbelor.myindotravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.valbelor.myindotravel.util.JSONDownloader;

public class NewsEventsTest extends AppTestBase {

	@Test
	public void newsListsItemsAndOpensDetail() {
		NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = a.getListView();
		// The list fills asynchronously, so the test polls for both the adapter and all three rows
		// before touching any of them.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
		// Robolectric does not lay out the list by itself; populateItems creates the row views so
		// that getChildAt returns them.
		shadowOf(list).populateItems();
		// List rows join title and date with a bare hyphen, while the detail title checked below
		// puts spaces around it: "...Braga-01 March 2026" against "...Braga - 01 March 2026".
		String[] titles = {"Bandung Flower Festival Returns to Braga-01 March 2026",
				"New Ferry Schedule to Komodo Islands-19 February 2026", "Borobudur Opens Sunrise Tours-27 January 2026"};
		for (int i = 0; i < 3; i++)
			assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.news_txt_adapter)).getText().toString());
		View row = list.getChildAt(0);
		ImageView img = row.findViewById(R.id.news_img_adapter);
		// Waits until the row image is no longer the not_found placeholder, so its download has
		// completed before the row is clicked.
		waitFor(() -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.not_found);
		row.performClick();
		// The click only records the started intent; replaying it gives the detail screen the same
		// extras the app would pass.
		NewsDetailActivity d = Robolectric.buildActivity(NewsDetailActivity.class, started(a)).setup().get();
		assertEquals("Bandung Flower Festival Returns to Braga - 01 March 2026",
				((TextView) d.findViewById(R.id.news_details_title)).getText().toString());
		assertEquals("The yearly flower parade fills Jl. Braga with floats & marching bands.\r\n\n"
				+ "Visitors can join the \"Kota Kembang\" walk from Gedung Sate.",
				((TextView) d.findViewById(R.id.news_details_txt_details)).getText().toString());
	}

	@Test
	public void newsFromFavouriteIsFetchedById() {
		// shown text, then the description and image address that share sends
		String[][] cases = {{"102", "Daily boats now leave Labuan Bajo at 07:00 & 13:00. Rangers remind visitors to book a \"trekking guide\" in advance.",
				"Daily boats now leave Labuan Bajo at 07:00 & 13:00.\r\n\nRangers remind visitors to book a \"trekking guide\" in advance.|http://indonesia.travel/images/news_102.png"},
				{"999", "Fetching Content, Please Wait...", "Fetching Content, Please Wait...|null"}};
		// Id 102 is found by the lookup and 999 is not. For 999 the screen keeps its loading text,
		// and share sends that text with a null image address, which the string join prints as
		// "null".
		for (String[] c : cases) {
			Intent i = new Intent(app, NewsDetailActivity.class).putExtras(
					NewsDetailActivity.createBundle("FAVOURITE", c[0], "New Ferry Schedule to Komodo Islands", null, null, null));
			NewsDetailActivity d = Robolectric.buildActivity(NewsDetailActivity.class, i).setup().get();
			// The detail text comes from a download by id, so the test waits on the downloader's
			// own status rather than on the views.
			waitFor(() -> d.jsonDownloader.getStatus() == AsyncTask.Status.FINISHED);
			assertEquals("New Ferry Schedule to Komodo Islands", ((TextView) d.findViewById(R.id.news_details_title)).getText().toString());
			// The shown description joins the paragraphs with one space, while the shared one
			// keeps the break: "13:00. Rangers" against "13:00.\r\n\nRangers".
			assertEquals(c[1], ((TextView) d.findViewById(R.id.news_details_txt_details)).getText().toString());
			assertEquals(c[2], shared(d));
		}
	}

	@Test
	public void eventsListItemsAndOpenDetail() {
		EventsActivity a = Robolectric.buildActivity(EventsActivity.class).setup().get();
		ListView list = a.getListView();
		waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
		shadowOf(list).populateItems();
		// Event rows join start and end dates with "until", while the detail title checked below
		// uses "till".
		String[][] rows = {{"Asia Afrika Festival", "18 April 2026 until 19 April 2026"},
				{"Bali Arts Festival", "13 June 2026 until 11 July 2026"}, {"Lake Toba Festival", "05 September 2026 until 07 September 2026"}};
		for (int i = 0; i < 3; i++) {
			assertEquals(rows[i][0], ((TextView) list.getChildAt(i).findViewById(R.id.event_txt_adapter)).getText().toString());
			assertEquals(rows[i][1], ((TextView) list.getChildAt(i).findViewById(R.id.event_date_adapter)).getText().toString());
		}
		View row = list.getChildAt(0);
		ImageView img = row.findViewById(R.id.event_img_adapter);
		waitFor(() -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.not_found);
		row.performClick();
		EventDetailActivity d = Robolectric.buildActivity(EventDetailActivity.class, started(a)).setup().get();
		assertEquals("Asia Afrika Festival - 18 April 2026 till 19 April 2026",
				((TextView) d.findViewById(R.id.news_details_title)).getText().toString());
		assertEquals("Cultural parade along Jl. Asia Afrika with music & dance.\r\nFree entry.",
				((TextView) d.findViewById(R.id.news_details_txt_details)).getText().toString());
	}

	@Test
	public void eventFromFavouriteIsFetchedById() {
		Intent i = new Intent(app, EventDetailActivity.class).putExtras(
				EventDetailActivity.createBundle("FAVOURITE", "202", "Bali Arts Festival", null, null, null, null));
		EventDetailActivity d = Robolectric.buildActivity(EventDetailActivity.class, i).setup().get();
		waitFor(() -> d.jsonDownloader.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals("Bali Arts Festival", ((TextView) d.findViewById(R.id.news_details_title)).getText().toString());
		assertEquals("A month of dance, gamelan & crafts at Taman Werdhi Budaya, Denpasar. Opening \"Pesta Kesenian\" parade on day one.",
				((TextView) d.findViewById(R.id.news_details_txt_details)).getText().toString());
		// As with news, the shown text turns the paragraph break into a space and the shared text
		// keeps "\r\n\n".
		assertEquals("A month of dance, gamelan & crafts at Taman Werdhi Budaya, Denpasar.\r\n\nOpening \"Pesta Kesenian\" parade on day one."
				+ "|http://indonesia.travel/images/event_202.png", shared(d));
	}

	/** Description and image address that the detail screen's share button hands on. */
	private static String shared(Activity detail) {
		detail.findViewById(R.id.news_details_btn_share).performClick();
		// The extras of the intent meant for ShareActivity carry the description and the image
		// address; an absent image address joins as "null".
		Bundle b = started(detail).getExtras();
		return b.getString(ShareActivity.DESCRIPTION_TAG) + "|" + b.getString(ShareActivity.IMAGE_URL_TAG);
	}

	@Test
	public void errorPageLeavesScreensEmpty() throws Exception {
		// Every screen is built inside the errorPage block, so all five downloads run under the
		// conditions that helper sets up.
		errorPage(() -> {
			NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
			EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
			NewsDetailActivity newsDetail = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtras(
					NewsDetailActivity.createBundle("FAVOURITE", "102", "Ferry", null, null, null))).setup().get();
			EventDetailActivity eventDetail = Robolectric.buildActivity(EventDetailActivity.class, new Intent().putExtras(
					EventDetailActivity.createBundle("FAVOURITE", "202", "Bali", null, null, null, null))).setup().get();
			TourismOperatorDetailActivity operator = Robolectric.buildActivity(TourismOperatorDetailActivity.class,
					new Intent().putExtra("_id", "2")).setup().get();
			JSONDownloader[] downloads = {news.jDownloader, events.jDownloader, newsDetail.jsonDownloader, eventDetail.jsonDownloader, operator.jsonDownloader};
			// One wait covers all five downloaders; asserting before every one reports FINISHED
			// would pass or fail by timing.
			waitFor(() -> Arrays.stream(downloads).allMatch(j -> j.getStatus() == AsyncTask.Status.FINISHED));
			// After a failed download the list screens must still dismiss their progress dialogs
			// and show no rows, and the news detail keeps its loading text.
			assertFalse(news.progressDialog.isShowing() || events.progressDialog.isShowing());
			assertEquals(0, news.getListView().getCount() + events.getListView().getCount());
			assertEquals("Fetching Content, Please Wait...", ((TextView) newsDetail.findViewById(R.id.news_details_txt_details)).getText().toString());
		});
	}
}
