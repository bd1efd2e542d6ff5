/*
 * Opens the help screen from Main's menu with a fresh token, checks the about text, then picks the
 * Agriculture rubric there. The choice is stored in the Rubrique file, and the news screen reopens
 * under the Agriculture title. The categories record for the token gets id 4, and the menu hides
 * public markets and shows prices.
 */
package com.obbera.mtpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obbera.mtpro.R;
import com.obbera.mtpro.common.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HelpTest extends MainScreens {

	@Test
	public void aboutTextAndRubricChangeRegisteredThenNews() throws Exception {
		String token = "help-" + System.nanoTime();
		// A token unique to this run, so the categories record found belongs to this test.
		Utils.saveTextFile("Register", token, RuntimeEnvironment.getApplication());
		open("Sante").findViewById(R.id.menu_item_five).performClick();
		assertTrue(settle(() -> content() instanceof Aide_Fragment));
		View screen = content().getView();
		assertTrue(settle(() -> text(screen, R.id.desc_apro).startsWith("MT PRO réunit l'actualité")));
		assertEquals("MT PRO", text(screen, R.id.titre_Apropos));

		screen.findViewById(R.id.sous_agriculture).performClick();
		assertEquals("Agriculture", Utils.getTextFile("Rubrique", main));
		assertTrue(settle(() -> content() instanceof ActualiteFragment));
		assertTrue(settle(() -> registered(token) != null));
		assertEquals("4", registered(token).getString("id_categorie"));
		assertEquals("Agriculture", text(content().getView(), R.id.txtTitre));
		assertEquals(View.GONE, main.findViewById(R.id.menu_marche_pub).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_prix).getVisibility());
	}

	private static JSONObject registered(String token) {
		try {
			// Null while the record is missing, so the condition given to settle stays false
			// instead of throwing.
			return records().getJSONObject("categories").optJSONObject(token);
		} catch (Exception e) {
			return null;
		}
	}
}
