/*
 * Checks the path of one push message through the app. The service stores the device token and
 * posts a notification, and the notification opens a confirmation screen that leads on to the
 * article screen. Going back or home then picks Dashboard or Main, depending on whether a rubric
 * is stored. Each step builds the activity from the intent that the previous step asked to start.
 */
package com.obbera.mtpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obbera.mtpro.activitys.Dashboard;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.activitys.PushActivity;
import com.obbera.mtpro.activitys.PushConfirmationActivity;
import com.obbera.mtpro.common.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GCMIntentServiceTest extends AppTestBase {

	@Test
	public void pushOpensItsArticle() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent message = new Intent(app, GCMIntentService.class).putExtra("message", "Baisse des prix")
				.putExtra("id", "103").putExtra("categorie", "Santé");
		Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 1);
		// The service must have saved the current token under Register.
		assertEquals(FirebaseInstanceId.getInstance().getToken(), Utils.getTextFile("Register", app));

		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("Baisse des prix", n.tickerText);
		n.contentIntent.send();
		Intent opened = nextStarted();
		assertEquals(PushConfirmationActivity.class.getName(), opened.getComponent().getClassName());
		PushConfirmationActivity confirm = Robolectric.buildActivity(PushConfirmationActivity.class, opened).setup().get();
		assertEquals("Baisse des prix", ((TextView) confirm.findViewById(R.id.textView1)).getText().toString());

		// Clearing the rubric makes the confirmation's back press go to Dashboard.
		rubrique(null);
		confirm.onBackPressed();
		assertEquals(Dashboard.class.getName(), nextStarted().getComponent().getClassName());

		confirm.findViewById(R.id.bt_identification).performClick();
		PushActivity push = Robolectric.buildActivity(PushActivity.class, nextStarted()).setup().get();
		// The article comes from the test backend through a background request, so the main looper
		// runs until its title view exists.
		assertTrue(settle(() -> push.findViewById(R.id.titre_actu_textview) != null));
		assertEquals("Prix des médicaments en baisse", ((TextView) push.findViewById(R.id.titre_actu_textview)).getText());
		assertEquals("Santé", ((TextView) push.findViewById(R.id.txtTitre)).getText());

		// The home button follows the stored rubric: with one it opens Main, and without one it
		// opens Dashboard.
		rubrique("Sante");
		push.findViewById(R.id.home).performClick();
		assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
		rubrique(null);
		push.findViewById(R.id.home).performClick();
		assertEquals(Dashboard.class.getName(), nextStarted().getComponent().getClassName());
	}
}
