/*
 * Opens Main on a rubric and checks its sliding menu. The home button toggles the menu panel's
 * visibility, and opening an item hides it again. The public markets item shows for Sante and
 * Batiment, while Agriculture shows the prices item instead. The home item clears the saved
 * rubric, starts Dashboard and finishes Main.
 */
package com.obbera.mtpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Dashboard;
import com.obbera.mtpro.common.Utils;

import org.junit.Test;

public class MainMenuTest extends MainScreens {

	@Test
	public void homeTogglesTheMenuItemsSwitchAndHomeItemLeavesTheRubric() {
		open("Sante");
		// The panel toggled by home is the sliding menu's first child.
		View menu = main.getSlidingMenu().getChildAt(0);
		assertEquals(View.GONE, menu.getVisibility());
		main.findViewById(R.id.home).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());

		main.findViewById(R.id.menu_item_two).performClick();
		// Opening an item replaces the content and closes the panel.
		assertTrue(settle(() -> content() instanceof Agenda_Fragment));
		assertEquals(View.GONE, menu.getVisibility());
		main.findViewById(R.id.home).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		main.findViewById(R.id.home).performClick();
		assertEquals(View.GONE, menu.getVisibility());

		assertMarketsAndPrices(View.VISIBLE, View.GONE);
		// open() builds a new Main on the given rubric, and main then points to it.
		open("Agriculture");
		assertMarketsAndPrices(View.GONE, View.VISIBLE);
		open("Batiment");
		assertMarketsAndPrices(View.VISIBLE, View.GONE);

		main.findViewById(R.id.menu_item_home).performClick();
		// The rubric file is gone once the home item has run.
		assertNull(Utils.getTextFile(Dashboard.RUBRIQUE, main));
		assertEquals(Dashboard.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	private void assertMarketsAndPrices(int markets, int prices) {
		assertEquals(markets, main.findViewById(R.id.menu_marche_pub).getVisibility());
		assertEquals(prices, main.findViewById(R.id.menu_prix).getVisibility());
	}
}
