/*
 * Checks that the authentication screen shows its layout, whose first view is a text view reading
 * Authentification.
 */
package com.obbera.mtpro.activitys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthentificationActivityTest {

	@Test
	public void opensItsLayout() {
		Activity a = Robolectric.buildActivity(AuthentificationActivity.class).setup().get();
		// android.R.id.content is the frame that holds the layout passed to setContentView.
		ViewGroup content = a.findViewById(android.R.id.content);
		assertEquals("Authentification", ((TextView) content.getChildAt(0)).getText().toString());
	}
}
