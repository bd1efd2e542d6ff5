/*
 * Checks date filtering in the push library's Banner and Video parsers, reusing the JSON builders
 * of BannerExpiryTest. Banners dated yesterday or today are dropped, while tomorrow's and one with
 * a date in another pattern are kept, in input order. A video is returned only with status OK and
 * an expiry moment, to the second, still ahead.
 */
package com.zenlenor.pushlibrary.beans;

import static com.obbera.mtpro.beans.BannerExpiryTest.ads;
import static com.obbera.mtpro.beans.BannerExpiryTest.banner;
import static com.obbera.mtpro.beans.BannerExpiryTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushAdsValidityTest {

	@Test
	public void bannerDropsOutdatedButKeepsAnUnparseableDate() {
		ArrayList<Banner> kept = Banner.parse(ads("3", banner("tomorrow", day(1), "sms"), banner("yesterday", day(-1), "url"),
				banner("today", day(0), "url"), banner("unparseable", "2099-12-31", "url")), "3");
		assertEquals(2, kept.size());
		assertEquals("tomorrow", kept.get(0).getBanniere());
		assertEquals("sms", kept.get(0).getType());
		assertEquals("unparseable", kept.get(1).getBanniere());
	}

	@Test
	public void videoIsValidUntilItsExpiryMoment() {
		assertEquals("v.mp4", Video.parseVideo(video(in(60))).getUrl());
		assertNull(Video.parseVideo(video(in(-60))));
		// A next-day value built by day yields no video, so the video parser accepts only its own
		// date-and-time form.
		assertNull(Video.parseVideo(video(day(1))));
		assertNull(Video.parseVideo(video(in(60)).replace("OK", "NOK")));
	}

	private static String in(int seconds) {
		// Formats now plus the given seconds as dd/MM/yyyy HH:mm:ss. seconds * 1000L is computed
		// in long, so large offsets do not overflow int; 60 gives 60000 ms ahead.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() + seconds * 1000L));
	}

	private static String video(String expiry) {
		return "{\"header\":{\"status\":\"OK\"},\"response\":{\"Videos\":{\"url\":\"v.mp4\",\"dateExpiration\":\"" + expiry + "\"}}}";
	}
}
