/*
 * Checks which banners Banner.parse keeps from an ads answer for one zone: only those of that zone
 * whose dd/MM/yyyy expiry day lies after today. day, ads and banner build the dates and the JSON
 * that the test feeds in.
 */
package com.obbera.mtpro.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerExpiryTest {

	static final long DAY = 24 * 3600 * 1000L;

	/** dd/MM/yyyy of today plus the given days. */
	public static String day(int days) {
		// days * DAY is computed as a long because DAY is long; 30 days is 2592000000 ms, which
		// would not fit in an int.
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + days * DAY));
	}

	public static String ads(String zone, String... banners) {
		return "{\"header\":{\"status\":\"OK\"},\"response\":{\"Zones\":[{\"idZone\":\"" + zone + "\",\"listBannieres\":["
				+ String.join(",", banners) + "]},{\"idZone\":\"other\",\"listBannieres\":[" + banners[0] + "]}]}}";
	}

	public static String banner(String image, String expiry, String typeUrl) {
		return "{\"banniere\":\"" + image + "\",\"dateDeDebut\":\"01/01/2020\",\"dateExpiration\":\"" + expiry
				+ "\",\"type\":\"banniere\",\"url\":\"u\"" + (typeUrl == null ? "" : ",\"type_url\":\"" + typeUrl + "\"") + "}";
	}

	@Test
	public void keepsTheZonesBannersUntilTheirExpiryDayBegins() {
		ArrayList<Banner> kept = Banner.parse(ads("7", banner("tomorrow", day(1), "url"), banner("yesterday", day(-1), "url"),
				banner("today", day(0), "url"), banner("unparseable", "2099-12-31", "url"), banner("untyped", day(30), null)), "7");
		// Of the five, yesterday and today are expired and the unparseable date is dropped,
		// leaving tomorrow and untyped in their input order.
		assertEquals(2, kept.size());
		assertEquals("tomorrow", kept.get(0).getBanniere());
		assertEquals("untyped", kept.get(1).getBanniere());
		assertEquals("", kept.get(1).getTypeUrl());
		// Replacing OK with NOK changes the header status, and then nothing is kept.
		assertTrue(Banner.parse(ads("7", banner("tomorrow", day(1), "url")).replace("OK", "NOK"), "7").isEmpty());
	}
}
