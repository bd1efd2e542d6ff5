/*
 * Checks how MapDateFormat.format turns a dd/MM/yyyy HH:mm time into French relative text for
 * moments, minutes, hours and yesterday. Times three days old, times in the future and dates
 * without a clock time come back unchanged.
 */
package com.obbera.mtpro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapDateFormatTest {

	private static String minutesAgo(long minutes) {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(System.currentTimeMillis() - minutes * 60000));
	}

	private static String format(String date) {
		// The first argument is null; only the date string drives the result here.
		return MapDateFormat.format(null, date);
	}

	@Test
	public void datesAreToldRelativeToNow() {
		assertEquals("A l'instant", format(minutesAgo(2)));
		// The string drops seconds, so up to a minute more has passed. At 10:00:30, for example,
		// 20 minutes back formats as 09:40, which reads as 20 or 21 minutes.
		assertTrue(format(minutesAgo(20)).matches("Il y a 2[01] minutes"));
		// 90 minutes reads as one hour and 310 minutes as 5 hours, so hours are counted down to
		// the whole hour.
		assertEquals("Il y a une heure", format(minutesAgo(90)));
		assertEquals("Il y a 5 heures", format(minutesAgo(310)));
		String older = minutesAgo(3 * 24 * 60);
		assertEquals(older, format(older));
		String later = minutesAgo(-5);
		assertEquals(later, format(later));
		assertEquals("15/12/2026", format("15/12/2026"));

		// "Hier" needs yesterday's day number one below today's, which the 1st of a month never has.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (yesterday.get(Calendar.DAY_OF_MONTH) < Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
			String date = new SimpleDateFormat("dd/MM/yyyy").format(yesterday.getTime()) + " 00:00";
			assertEquals("Hier  00:00", format(date));
		}
	}
}
