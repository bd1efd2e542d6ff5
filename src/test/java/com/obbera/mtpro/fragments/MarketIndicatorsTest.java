/*
 * Opens the market indicators screen from the menu and checks its rows: the title, the figure, and
 * the unit shown in the date fields. Tapping the second row opens the detail pager at that item.
 * Agriculture gets its own indicators.
 */
package com.obbera.mtpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.obbera.mtpro.R;

import java.util.stream.IntStream;

import org.junit.Test;

public class MarketIndicatorsTest extends MainScreens {

	@Test
	public void indicatorRowsShowFigureAndUnitAndTheDetailTheTappedOne() {
		open("Sante");
		openFromMenu(R.id.menu_item_four, 3);
		// the "more" button is in the list
		ListView list = list();
		// The fragment's load-more button, read through its field.
		Button more = ((IndecateursduMarche_Fragment) content()).btnLoadMoreAgenda;
		// The button is one of the views the list's adapter serves.
		assertTrue(IntStream.range(0, list.getCount()).anyMatch(i -> list.getAdapter().getView(i, null, list) == more));
		View row = row(1);
		assertEquals("Dépenses de santé", text(row, R.id.titre_actu_textview));
		// The row shows the figure in txt_day and the unit in txt_Month.
		assertEquals("2150", text(row, R.id.txt_day));
		assertEquals("DH", text(row, R.id.txt_Month));

		// List positions start at 1 behind the header, so tapping 2 opens pager item 1.
		tap(2);
		ViewPager pager = (ViewPager) main.findViewById(R.id.detail_actualite_viewpager);
		assertEquals(1, pager.getCurrentItem());
		// shown() gives null until the pager is laid out, hence the wait.
		assertTrue(settle(() -> NewsTest.shown(pager) != null));
		View page = NewsTest.shown(pager);
		assertEquals("Médecins pour 10 000 habitants", text(page, R.id.titre_actu_textview));
		assertEquals("Densité médicale nationale.", text(page, R.id.description_actu_textView));
		assertEquals("01/11/2026", text(page, R.id.txt_date));

		open("Agriculture");
		openFromMenu(R.id.menu_item_four, 3);
		assertEquals("Récolte céréalière", text(row(1), R.id.titre_actu_textview));
	}
}
