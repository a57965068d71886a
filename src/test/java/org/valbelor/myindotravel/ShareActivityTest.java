/*
 * Checks what the share screen shows and sends for each kind of detail screen, and how the review
 * flow runs with and without login. share() clicks a detail screen's share button and rebuilds
 * ShareActivity from the intent that click started. news() gives a minimal news detail whose title
 * and date become "Braga Festival - 01 March 2026". The review tests turn on the static login
 * fields in Constants: when they are set, the review button opens a dialog; otherwise it starts
 * LoginActivity, and a successful login reopens ShareActivity with the dialog already up.
 */
package org.valbelor.myindotravel;

import static org.junit.Assert.*;
import static org.valbelor.myindotravel.DestinationsTest.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.valbelor.myindotravel.data.Constants;

public class ShareActivityTest extends AppTestBase {

	/**
	 * The button id depends on the detail layout. The recorded intent is replayed by hand because
	 * Robolectric does not launch it.
	 */
	private static ShareActivity share(Activity detail, int button) {
		detail.findViewById(button).performClick();
		return Robolectric.buildActivity(ShareActivity.class, started(detail)).setup().get();
	}

	/**
	 * A short HTML description and a null image address are enough here, since the review tests
	 * check only the title and the dialog.
	 */
	private Activity news() {
		return Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtras(NewsDetailActivity.createBundle(
				"NewsActivity", "101", "Braga Festival", "2026-03-01 10:15:00", "<p>Floats &amp; bands</p>", null)))
				.setup().get();
	}

	@Test
	public void shareFromEachDetailScreen() {
		// Places the device in Bandung, so snippets end with a distance from there. The news and
		// event bundles carry no coordinates and their snippets end in 0m.
		locateAt(BANDUNG_LAT, BANDUNG_LONG);
		Bundle at = new Bundle();
		at.putString("_id", "1");
		at.putDouble("_lat", -6.902477);
		at.putDouble("_long", 107.618782);
		Activity dest = Robolectric.buildActivity(DestinationDetailsActivity.class, new Intent().putExtras(at)).setup().get();
		// Intent.putExtras copies the bundle's values, so changing _lat and _long now affects only
		// the operator screen built next.
		at.putDouble("_lat", -6.921);
		at.putDouble("_long", 107.607);
		Activity operator = Robolectric.buildActivity(TourismOperatorDetailActivity.class, new Intent().putExtras(at))
				.setup().get();
		// Destination and operator details are downloaded after start, so the test waits until
		// both names are shown before sharing.
		waitFor(() -> text(dest, R.id.dst_details_place_name).equals("Gedung Sate")
				&& text(operator, R.id.tourism_details_place_name).equals("Bandung Adventure Tours"));
		// This description is longer than 100 characters, so its snippet is the first 100
		// characters, then "...", then the distance on a new line.
		String news = "The yearly flower parade fills Jl. Braga with floats & marching bands.\r\n\nVisitors can join the \"Kota Kembang\" walk from Gedung Sate.";
		Activity[] details = { dest,
				Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtras(NewsDetailActivity.createBundle(
						"NewsActivity", "101", "Bandung Flower Festival Returns to Braga", "2026-03-01 10:15:00",
						"<p>The yearly flower parade fills Jl. Braga with floats &amp; marching bands.</p>\r\n<p>Visitors can join the &quot;Kota Kembang&quot; walk from Gedung Sate.</p>",
						"http://indonesia.travel/images/news_101.png"))).setup().get(),
				Robolectric.buildActivity(EventDetailActivity.class, new Intent().putExtras(EventDetailActivity.createBundle(
						"EventsActivity", "201", "Asia Afrika Festival", "2026-04-18 09:00:00", "2026-04-19 22:00:00",
						"<p>Cultural parade along Jl. Asia Afrika with music &amp; dance.</p>\r\n<p>Free entry.</p>",
						"http://indonesia.travel/images/event_201.png"))).setup().get(),
				operator };
		// The news and event detail screens share one layout, so both use news_details_btn_share.
		int[] buttons = { R.id.dst_details_btn_share, R.id.news_details_btn_share, R.id.news_details_btn_share,
				R.id.tourism_details_btn_share };
		// title, snippet, address and description as sent
		String[][] expected = {
				{ "Gedung Sate", "Jl. Diponegoro No. 22, Bandung\n1.5km", "Jl. Diponegoro No. 22, Bandung",
						"Seat of the West Java government, built in 1920.\r\n\nThe spire is shaped like six \"sate\" skewers; a museum & rooftop view are open to visitors." },
				{ "Bandung Flower Festival Returns to Braga - 01 March 2026", news.substring(0, 100) + "...\n0m", "", news },
				{ "Asia Afrika Festival - 18 April 2026 till 19 April 2026",
						"Cultural parade along Jl. Asia Afrika with music & dance.\r\nFree entry.\n0m", "",
						"Cultural parade along Jl. Asia Afrika with music & dance.\r\nFree entry." },
				{ "Bandung Adventure Tours", "City tours, volcano trips & rafting around Bandung.\r\n\nPick-up from any hotel.\n916m",
						"", "City tours, volcano trips & rafting around Bandung.\r\n\nPick-up from any hotel." } };
		for (int i = 0; i < 4; i++) {
			ShareActivity s = share(details[i], buttons[i]);
			String[] e = expected[i];
			assertEquals(e[0], text(s, R.id.share_txt_title));
			// Distances under 1000 m show as whole metres, as in the operator's "916m", and longer
			// ones as kilometres with one decimal, as in the destination's "1.5km".
			assertEquals(e[1], text(s, R.id.share_txt_snippet));
			s.findViewById(R.id.shareButton).performClick();
			Intent chooser = started(s);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser carries the actual ACTION_SEND intent in its EXTRA_INTENT extra.
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(e[0], send.getStringExtra(Intent.EXTRA_SUBJECT));
			// The sent text is title, address and description on separate lines. Screens without
			// an address leave the middle line empty, e.g. "Bandung Adventure Tours\n\nCity
			// tours...".
			assertEquals(e[0] + "\n" + e[2] + "\n" + e[3], send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void loggedInReviewPostsAndEmptyIsRefused() {
		// These are global static fields; setting them makes the review button open the dialog in
		// place instead of going to login.
		Constants.INDONESIA_TRAVEL_LOGIN_STATUS = true;
		Constants.INDONESIA_TRAVEL_USERNAME = "traveller";
		ShareActivity s = share(news(), R.id.news_details_btn_share);
		s.findViewById(R.id.reviewButton).performClick();
		Dialog pop = ShadowDialog.getLatestDialog();
		assertTrue(pop.isShowing());
		// The empty attempt runs first because a rejected post leaves the dialog open for the
		// second one; in the other order the dialog would already be closed.
		for (String words : new String[] { "", "Lovely parade" }) {
			((EditText) pop.findViewById(R.id.reviewSubjectEditText)).setText(words);
			((EditText) pop.findViewById(R.id.reviewContentEditText)).setText(words);
			// Clearing the toast record lets the wait below see only the toast raised by this
			// submit.
			ShadowToast.reset();
			pop.findViewById(R.id.submitReviewButton).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			// A rejected review shows the service's error list as JSON after "Review Failed..."; a
			// blank subject and blank content give both messages.
			assertEquals(words.isEmpty() ? "Review Failed...[\"subject is empty\",\"content is empty\"]" : "Review Posted",
					ShadowToast.getTextOfLatestToast());
			assertEquals(words.isEmpty(), pop.isShowing());
		}
	}

	@Test
	public void loggedOutReviewGoesThroughLogin() {
		// With the login fields left unset, the review button starts LoginActivity and names
		// ShareActivity as where it came from.
		ShareActivity s = share(news(), R.id.news_details_btn_share);
		s.findViewById(R.id.reviewButton).performClick();
		Intent toLogin = started(s);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals("ShareActivity", toLogin.getStringExtra(LoginActivity.FROM_TAG));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.login_indonesia_travel_username)).setText("traveller");
		((EditText) login.findViewById(R.id.login_indonesia_travel_password)).setText("jalan2");
		login.findViewById(R.id.login_activity_btn_login).performClick();
		// A good login finishes LoginActivity asynchronously, so the test waits for isFinishing
		// before reading the intent it started.
		waitFor(login::isFinishing);
		Intent back = started(login);
		// The "WriteReview" extra makes the rebuilt ShareActivity open the review dialog at once.
		// Its title, "Braga Festival - 01 March 2026", shows that the detail extras survive the
		// round trip through login.
		assertEquals("WriteReview", back.getStringExtra("WriteReview"));
		ShareActivity again = Robolectric.buildActivity(ShareActivity.class, back).setup().get();
		assertEquals("Braga Festival - 01 March 2026", text(again, R.id.share_txt_title));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.submitReviewButton));
	}

	@Test
	public void wrongPasswordBeforeReviewStaysOnLogin() {
		ShareActivity s = share(news(), R.id.news_details_btn_share);
		s.findViewById(R.id.reviewButton).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(s)).setup().get();
		((EditText) login.findViewById(R.id.login_indonesia_travel_username)).setText("traveller");
		((EditText) login.findViewById(R.id.login_indonesia_travel_password)).setText("wrong");
		login.findViewById(R.id.login_activity_btn_login).performClick();
		// The login check is asynchronous, and a failure shows only as a toast built from "Login
		// Failed..." and the service's message.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Login Failed...Wrong username or password", ShadowToast.getTextOfLatestToast());
		// A failed login starts nothing and the login screen stays open for another try.
		assertNull(started(login));
		assertFalse(login.isFinishing());
	}
}
