/*
 * Checks the list adapters on their own. shown builds an AgendaAdapter over one event with the
 * given date, inflates its row and joins the day, month and year views with spaces, so a single
 * string comparison covers all three; a date the adapter cannot read leaves just two spaces. The
 * last test checks that each adapter counts the rows passed to setValues and that the city
 * spinner's drop-down row shows the localite field.
 */
package com.obbera.mtpro.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.beans.Accueil;
import com.obbera.mtpro.beans.Agenda;
import com.obbera.mtpro.beans.IndecateurM;
import com.obbera.mtpro.beans.MarchePublic;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgendaAdapterTest {

	private static String shown(String date) {
		Agenda event = new Agenda();
		event.setDate(date);
		ArrayList<Agenda> events = new ArrayList<>();
		events.add(event);
		View row = new AgendaAdapter(RuntimeEnvironment.getApplication(), events).getView(0, null,
				new FrameLayout(RuntimeEnvironment.getApplication()));
		return text(row, R.id.txt_day) + " " + text(row, R.id.txt_Month) + " " + text(row, R.id.yTextView);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void anUnreadableDateLeavesTheDateViewsEmpty() {
		// 12/01/2027 is not in the yyyy-MM-dd form this adapter reads, so all three views stay
		// empty and only the two joining spaces remain.
		assertEquals("  ", shown("12/01/2027"));
	}

	@Test
	public void juneAndJulyAreToldApart() {
		// Both dates share the same day and year in consecutive months, so only a correct month
		// mapping tells JUN and JUL apart.
		assertEquals("10 JUN 2015", shown("2015-06-10"));
		assertEquals("10 JUL 2015", shown("2015-07-10"));
	}

	/** Lists count the rows that setValues gave them; the city picker's drop-down shows the name. */
	@Test
	public void rowsComeFromTheListGiven() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		AgendaAdapter agenda = new AgendaAdapter(c, new ArrayList<>());
		// Every adapter is built over an empty list, so a count of 2 can only come from setValues.
		agenda.setValues(new ArrayList<>(Arrays.asList(new Agenda(), new Agenda())));
		ActualiteAdapter news = new ActualiteAdapter(c, new ArrayList<>());
		news.setValues(new ArrayList<>(Arrays.asList(new Accueil(), new Accueil())));
		MarchePublicAdapter markets = new MarchePublicAdapter(c, new ArrayList<>());
		markets.setValues(new ArrayList<>(Arrays.asList(new MarchePublic(), new MarchePublic())));
		IndecateurAdapter indicators = new IndecateurAdapter(c, new ArrayList<>());
		indicators.setValues(new ArrayList<>(Arrays.asList(new IndecateurM(), new IndecateurM())));
		assertEquals(Arrays.asList(2, 2, 2, 2), Arrays.asList(agenda.getCount(), news.getCount(), markets.getCount(), indicators.getCount()));

		// SpinnerAdapter takes raw JSON objects rather than beans; its drop-down row is a bare
		// TextView.
		ArrayList<JSONObject> cities = new ArrayList<>(Arrays.asList(new JSONObject().put("localite", "Rabat")));
		assertEquals("Rabat", ((TextView) new SpinnerAdapter(c, cities).getDropDownView(0, null, new FrameLayout(c))).getText().toString());
	}
}
