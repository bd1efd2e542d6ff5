package com.obbera.mtpro.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.beans.Agenda;

import java.util.ArrayList;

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
		assertEquals("  ", shown("12/01/2027"));
	}
}
