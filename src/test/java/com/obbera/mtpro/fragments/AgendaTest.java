/*
 * Opens the Sante agenda through Main's menu and follows one event from its list row to its detail
 * page and share intent. Rows show the date split into day, month and year. A tap at index 2
 * leaves the detail pager on item 1, and the page shown there carries the full date and puts its
 * title in the share subject.
 */
package com.obbera.mtpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obbera.mtpro.R;

import org.junit.Test;

public class AgendaTest extends MainScreens {

	@Test
	public void agendaRowsSplitTheDateAndTheDetailShares() {
		open("Sante");
		openFromMenu(R.id.menu_item_two, 3);
		View row = row(1);
		assertEquals("Salon de la santé", text(row, R.id.titre_actu_textview));
		assertEquals("12", text(row, R.id.txt_day));
		assertEquals("JAN", text(row, R.id.txt_Month));
		assertEquals("2027", text(row, R.id.yTextView));

		tap(2);
		ViewPager pager = (ViewPager) main.findViewById(R.id.detail_actualite_viewpager);
		assertEquals(1, pager.getCurrentItem());
		// The shown page may not exist at once; the wait ends when NewsTest.shown finds it.
		assertTrue(settle(() -> NewsTest.shown(pager) != null));
		View page = NewsTest.shown(pager);
		assertEquals("Journées de pédiatrie", text(page, R.id.titre_actu_textview));
		assertEquals("2027-02-03", text(page, R.id.txt_date));

		Intent send = share();
		assertEquals("Journées de pédiatrie", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Deux journées de formation"));
	}
}
