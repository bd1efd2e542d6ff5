/*
 * Drives the phone activation screen and checks its number field. In the first test the typed
 * number is sent and the code in the outbox for that number is read back. The countdown is then
 * forced to its end so the manual code dialog opens, and the code is handed in through a new
 * intent, after which the screen starts its static nextActivity target. The second test broadcasts
 * a received SMS and checks that Main opens with the code and that no log line holds it. The third
 * test runs the same ten-digit checks on the activity and on the fragment inside Main.
 */
package com.obbera.mtpro.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbera.mtpro.AppTestBase;
import com.obbera.mtpro.R;
import com.obbera.mtpro.fragments.SMSActivationFragment;
import com.zenlenor.library.common.Utils;

import java.util.HexFormat;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class SMSActivationActivityTest extends AppTestBase {

	@After
	public void reset() {
		// nextActivity is static, so a value left by one test would change where the screen goes
		// in the next.
		SMSActivationActivity.nextActivity = null;
	}

	@Test
	public void codeOpensTheNextScreen() throws Exception {
		// Builds 06 followed by eight digits: 10000000 plus at most 89999998 stays within eight
		// digits, so 10000000 + 0 gives 0610000000.
		String tel = "06" + (10000000 + (int) (Math.random() * 89999999));
		SMSActivationActivity.nextActivity = Dashboard.class;
		ActivityController<SMSActivationActivity> screen = Robolectric.buildActivity(SMSActivationActivity.class);
		// The android_id is set on the controller's activity before setup, so it is already in
		// place when onCreate runs.
		Settings.System.putString(screen.get().getContentResolver(), "android_id", "device-" + tel);
		SMSActivationActivity a = screen.setup().get();
		((EditText) a.findViewById(R.id.telephone)).setText(tel);
		a.findViewById(R.id.send).performClick();
		String[] code = new String[1];
		// The condition both captures the code from the outbox and waits until the confirmation
		// label shows the same number; code is a one-cell array so the lambda can assign to it.
		assertTrue(settle(() -> (code[0] = code(tel)) != null
				&& ((TextView) a.findViewById(R.id.telephone_confirmation)).getText().toString().equals(tel)));
		a.progressBarStatus = 120; // ends the two-minute countdown
		// no SMS came: the code can be typed by hand
		assertTrue(settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.code) != null));

		// newIntent delivers the code to the running activity under ActivationCode, the same extra
		// name the SMS test expects on the intent for Main.
		screen.newIntent(new Intent(a, SMSActivationActivity.class).putExtra("ActivationCode", code[0]));
		Intent[] next = new Intent[1];
		assertTrue(settle(() -> (next[0] = nextStarted()) != null));
		assertEquals(Dashboard.class.getName(), next[0].getComponent().getClassName());
		// After activation the screen finishes itself and keeps the number in the phone_number
		// text file.
		assertTrue(a.isFinishing());
		assertEquals(tel, Utils.getTextFile("phone_number", a));
		// Once activated, the screen goes straight on.
		Robolectric.buildActivity(SMSActivationActivity.class).setup();
		// With activation already stored, a fresh screen starts Dashboard during setup, with no
		// input.
		assertEquals(Dashboard.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** An SMS from 723 opens Main with its code; the message stays out of the log. */
	@Test
	public void smsFrom723OpensMainWithItsCode() {
		// SMS-DELIVER from 723: "Code MT PRO : 4821"
		byte[] pdu = HexFormat.of().parseHex("0004038127F300006221619000000012C337B90C6A524150E913A403D170B218");
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(
				new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }), null);
		// Idling the main looper lets the ordered broadcast reach its receiver and the start
		// request be recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent main = nextStarted();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertEquals("4821", main.getStringExtra("ActivationCode"));
		// Every captured log entry is checked, so the code may appear in no message at all.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg.contains("4821"));
	}

	/** Both activation screens: only ten digits enable sending; longer input is cut to ten. */
	@Test
	public void onlyTenDigitNumbersCanBeSent() {
		Activity a = Robolectric.buildActivity(SMSActivationActivity.class).setup().get();
		tenDigits(a, a.getWindow().getDecorView());
		rubrique("Sante");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.switchContentAvecStack(main, new SMSActivationFragment(), R.id.content_frame, true);
		// The fragment transaction completes only once the main looper has run, so the fragment's
		// view is looked up after this.
		shadowOf(Looper.getMainLooper()).idle();
		tenDigits(main, main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView());
	}

	/**
	 * Checks one screen. Nine digits leave send dark and a tap opens no dialog. Eleven digits are
	 * cut to the first ten, with the cursor at the end, and send turns light. Ten characters that
	 * include a letter keep send dark.
	 */
	private static void tenDigits(Activity a, View screen) {
		EditText number = screen.findViewById(R.id.telephone);
		View send = screen.findViewById(R.id.send);
		int light = a.getResources().getColor(R.color.light_bg), dark = a.getResources().getColor(R.color.dark_bg);
		number.setText("061234567");
		assertEquals(dark, ((ColorDrawable) send.getBackground()).getColor());
		send.performClick();
		// A null latest dialog shows that the tap on the dark button opened nothing.
		assertNull(ShadowDialog.getLatestDialog());
		number.setText("06123456789");
		assertEquals("0612345678", number.getText().toString());
		assertEquals(10, number.getSelectionStart());
		assertEquals(light, ((ColorDrawable) send.getBackground()).getColor());
		number.setText("");
		number.setText("06a2345678");
		assertEquals(dark, ((ColorDrawable) send.getBackground()).getColor());
		send.performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Reads the outbox newest first, so the last message to the number wins, and returns the part
	 * of its body after " : ". It returns null when no message has been sent to the number yet;
	 * any read failure becomes an unchecked exception that ends the test.
	 */
	private static String code(String tel) {
		try {
			JSONArray out = outbox();
			for (int i = out.length() - 1; i >= 0; i--)
				if (out.getJSONObject(i).getString("to").equals(tel))
					return out.getJSONObject(i).getString("body").split(" : ")[1];
			return null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
