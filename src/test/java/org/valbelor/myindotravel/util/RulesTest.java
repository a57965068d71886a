/*
 * Plain unit checks of helper rules that need no screen: metre distances between coordinates and
 * their text form, HTML clean-up of portal text, and picking an address component by type from
 * geocoder JSON.
 */
package org.valbelor.myindotravel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.valbelor.myindotravel.model.AddressesModel;
import org.valbelor.myindotravel.model.AddressesModel.ADMINSTRATIVE_TYPE;
import org.valbelor.myindotravel.util.location.LocationHelper;

public class RulesTest {

	@Test
	public void distances() {
		// The check allows 1000 m either way, because the float inputs make the exact figure
		// approximate.
		assertEquals(296291, LocationHelper.gps2m(-6.913476f, 107.610397f, -7.607874f, 110.203751f), 1000);
		assertEquals(0, LocationHelper.gps2m(-6.9f, 107.6f, -6.9f, 107.6f), 1e-9);
		assertEquals("0m", LocationHelper.distanceToString(0));
		// 999.9 gives "999m", so metres are cut rather than rounded. From 1000 it switches to
		// kilometres with one decimal: 296291 m becomes "296.3km".
		assertEquals("999m", LocationHelper.distanceToString(999.9));
		assertEquals("1.0km", LocationHelper.distanceToString(1000));
		assertEquals("296.3km", LocationHelper.distanceToString(296291));
	}

	@Test
	public void cleanString() {
		// Tags are dropped and entities are decoded once, so "&amp;lt;" ends as "&lt;"; "&nbsp;"
		// becomes a space and the line breaks stay.
		assertEquals("A & B \"q\" it's x &lt;\r\n\ny", StringCleaner.CleanString(
				"<p>A &amp; B &quot;q&quot; it&#39;s&nbsp;x &amp;lt;</p>\r\n\n<b>y</b>"));
		assertNull(StringCleaner.CleanString(null));
	}

	@Test
	public void addressByType() {
		String one = "{\"results\":[{\"address_components\":[{\"long_name\":\"West Java\",\"types\":[\"administrative_area_level_1\",\"political\"]},"
				+ "{\"long_name\":\"Indonesia\",\"types\":[\"country\",\"political\"]}]}],\"status\":\"OK\"}";
		AddressesModel m = AddressesModel.ParseFromJson(one);
		assertEquals("West Java", m.getAddressByType(ADMINSTRATIVE_TYPE.ADMINISTRATIVE_AREA_LEVEL_1).long_name);
		assertEquals("Indonesia", m.getAddressByType(ADMINSTRATIVE_TYPE.COUNTRY).long_name);
		assertNull(m.getAddressByType(ADMINSTRATIVE_TYPE.LOCALITY));
		// An empty results list parses to null, not to a model with no addresses.
		assertNull(AddressesModel.ParseFromJson("{\"results\":[],\"status\":\"ZERO_RESULTS\"}"));
	}
}
