/*
 * Drives the push popup through its static fields, which the activity reads when it is set up. For
 * each of three positive action types, the popup must start a view intent with the expected data
 * and then finish. Each click must leave one push action record on the backend, matched by a
 * unique send id. The negative button only closes the popup, and the article popup must lay out
 * its content view.
 */
package com.obbera.mtpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.obbera.mtpro.activitys.PushPopupArticleActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushPopupActivityTest extends AppTestBase {

	@After
	public void reset() {
		// The fields are static and outlive any activity, so they must be cleared after each test,
		// or the next test sees these values.
		PushPopupActivity.title = PushPopupActivity.content = PushPopupActivity.image = PushPopupActivity.icon = null;
		PushPopupActivity.idEnvoi = PushPopupActivity.appId = PushPopupActivity.deviceToken = null;
		PushPopupActivity.latitude = PushPopupActivity.longitude = null;
		PushPopupActivity.positiveButton = PushPopupActivity.negativeButton = PushPopupActivity.positiveButtonPosition = null;
		PushPopupActivity.positiveButtonActionType = PushPopupActivity.positiveButtonAction = PushPopupActivity.negativeButtonAction = null;
	}

	@Test
	public void popupActionsAreStartedAndRegistered() throws Exception {
		// A per-run id keeps records that earlier runs left on the same backend from being
		// counted.
		String id = "envoi-" + System.nanoTime();
		PushPopupActivity.title = "Salon du BTP";
		PushPopupActivity.content = "Du 3 au 6 mai";
		PushPopupActivity.idEnvoi = id;
		PushPopupActivity.appId = "mtpro";
		PushPopupActivity.deviceToken = "token";
		PushPopupActivity.latitude = "33.5";
		PushPopupActivity.longitude = "-7.6";
		PushPopupActivity.positiveButton = "Voir";
		PushPopupActivity.negativeButton = "Fermer";
		PushPopupActivity.positiveButtonPosition = "2";
		PushPopupActivity.negativeButtonAction = "Close";
		// Each row holds the action type, the action value and the data URI expected in the
		// started intent; e.g. type 2 turns "33.5,-7.6" into geo:33.5,-7.6.
		String[][] actions = { { "1", "https://www.service.example/salon", "https://www.service.example/salon" },
				{ "2", "33.5,-7.6", "geo:33.5,-7.6" }, { "3", "0612345678", "sms:0612345678" } };
		for (String[] action : actions) {
			PushPopupActivity.positiveButtonActionType = action[0];
			PushPopupActivity.positiveButtonAction = action[1];
			Activity popup = Robolectric.buildActivity(PushPopupActivity.class).setup().get();
			assertEquals("Salon du BTP", ((TextView) popup.findViewById(R.id.txtPushTitle)).getText().toString());
			assertEquals("Voir", ((TextView) popup.findViewById(R.id.btnPositivePushButton)).getText().toString());
			popup.findViewById(R.id.btnPositivePushButton).performClick();
			assertEquals(action[2], nextStarted().getData().toString());
			assertTrue(popup.isFinishing());
		}
		// Registrations are sent off the main thread, so the test waits until all three clicks
		// appear under this id.
		assertTrue(settle(() -> registered(id) == 3));

		Activity popup = Robolectric.buildActivity(PushPopupActivity.class).setup().get();
		popup.findViewById(R.id.btnNegativePushButton).performClick();
		assertTrue(popup.isFinishing());

		Activity article = Robolectric.buildActivity(PushPopupArticleActivity.class).setup().get();
		assertNotNull(article.findViewById(R.id.txtPushContent));
	}

	private static int registered(String id) {
		try {
			JSONArray actions = records().getJSONArray("pushActions");
			int n = 0;
			for (int i = 0; i < actions.length(); i++)
				if (id.equals(actions.getJSONObject(i).optString("id_envoi")))
					n++;
			return n;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
