/*
 * Walks through the Agriculture prices screen. It waits for the price date, checks the default
 * city and its rows, switches city through the picker dialog and then switches product tabs. Rabat
 * has a fish section, shown in content2; Meknès has none, so both fish views are GONE after the
 * switch. row reads one child of a content list as title, price and unit joined by spaces.
 */
package com.obbera.mtpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.obbera.mtpro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AgriculturalPricesTest extends MainScreens {

	@Test
	public void dateCitiesTabsAndFishWherePresent() {
		open("Agriculture").findViewById(R.id.menu_prix).performClick();
		assertTrue(settle(() -> content() instanceof PrixAgricultureFragment));
		View screen = content().getView();
		// The date is filled in only after the data arrives, so the wait is on the text itself.
		assertTrue(settle(() -> text(screen, R.id.valueDateTextView).equals("17/12/2026")));
		assertEquals("Rabat", text(screen, R.id.villeEditText));
		assertEquals("Tomates 4,50 DH/kg", row(screen, R.id.content1, 0));
		assertEquals("Crevettes 80,00 DH/kg", row(screen, R.id.content2, 2));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.titrePoisson).getVisibility());

		screen.findViewById(R.id.villeEditText).performClick();
		Dialog cities = ShadowDialog.getLatestDialog();
		ViewGroup list = (ViewGroup) cities.findViewById(R.id.ct);
		assertEquals(2, list.getChildCount());
		// The current city, first in the list, carries the check mark.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.checkedImageView).getVisibility());
		assertEquals("Meknès", text(list.getChildAt(1), R.id.villeTextView));
		list.getChildAt(1).performClick();
		// Picking a city updates the field and the current tab's rows with no wait in between.
		assertEquals("Meknès", text(screen, R.id.villeEditText));
		assertEquals("Carottes 3,00 DH/kg", row(screen, R.id.content1, 2));
		assertEquals(View.GONE, screen.findViewById(R.id.titrePoisson).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.ctpoission).getVisibility());

		screen.findViewById(R.id.fruitsTextView).performClick();
		assertEquals("Raisins 15,00 DH/kg", row(screen, R.id.content1, 2));
		screen.findViewById(R.id.viandesTextView).performClick();
		// Selecting the meat tab makes its selection marker view visible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.viewSelectedViandes).getVisibility());
		assertEquals("Dinde 30,00 DH/kg", row(screen, R.id.content1, 2));
	}

	private static String row(View screen, int content, int index) {
		View row = ((ViewGroup) screen.findViewById(content)).getChildAt(index);
		return text(row, R.id.titreTextView) + " " + text(row, R.id.valuePrixTextView) + " " + text(row, R.id.uniteTextView);
	}
}
