/*
 * Checks that picking the health rubric on the dashboard stores it, sends one registration request
 * for the device token and opens Main.
 */
package com.obbera.mtpro.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbera.mtpro.AppTestBase;
import com.obbera.mtpro.R;
import com.obbera.mtpro.common.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class DashboardTest extends AppTestBase {

	@Test
	public void santeIsStoredRegisteredAndOpensMain() {
		String token = "dash-" + UUID.randomUUID();
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		Utils.saveTextFile("Register", token, dashboard);
		List<Runnable> held = new ArrayList<>();
		// Holding the AsyncTask work lets the test count requests and run them only after the
		// click returns; reset restores the normal executor even if the click throws.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			dashboard.findViewById(R.id.sous_sante).performClick();
		} finally {
			ShadowPausedAsyncTask.reset();
		}
		assertEquals(1, held.size()); // one registration request, of the rubric just stored
		held.forEach(Runnable::run);
		assertEquals("Sante", Utils.getTextFile(Dashboard.RUBRIQUE, dashboard));
		assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(settle(() -> LaunchRubricTest.registration(token) != null));
		// The health rubric is registered as category 1.
		assertEquals("1", LaunchRubricTest.registration(token).optString("id_categorie"));
	}
}
