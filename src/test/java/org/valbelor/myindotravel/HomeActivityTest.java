package org.valbelor.myindotravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.valbelor.myindotravel.util.location.LocationSingleton;

public class HomeActivityTest extends AppTestBase {

	@Test
	public void homeLooksUpTheLocation() {
		locateAt(BANDUNG_LAT, BANDUNG_LONG);
		assertNotNull(LocationSingleton.getInstance(app).myLocation);
		assertEquals(BANDUNG_LAT, LocationSingleton.getInstance(app).myLocation.getLatitude(), 1e-9);
	}
}
