/*
 * Drives SMS activation on a device not yet activated. A sent number makes the server put an SMS
 * with a code in its outbox, and that SMS is replayed to the app as a received-SMS broadcast. The
 * app then opens the listing form with the number filled in and the server's token saved. The
 * timeout dialog opened at the countdown's end accepts the code typed by hand, and leaving while
 * the number's request is pending is also covered. Each test uses its own random number, which
 * also names the device.
 */
package com.obbera.mtpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbera.mtpro.AppTestBase;
import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.zenlenor.library.common.Utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class SMSActivationFragmentTest extends AppTestBase {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Same range as in the listing tests: 06 and eight digits.
	 */
	final String tel = "06" + (10000000 + (int) (Math.random() * 89999999));
	ActivityController<Main> main;
	/**
	 * The fragment whose countdown send() starts; the teardown ends it.
	 */
	SMSActivationFragment countdown;

	/** Ends the two-minute countdown that a sent number starts. */
	@After
	public void endCountdown() {
		// progressBarStatus at 120 is the end of the countdown, so no countdown outlives the test.
		if (countdown != null)
			countdown.progressBarStatus = 120;
	}

	@Test
	public void smsCodeOpensTheListingForm() throws Exception {
		Main a = openActivation();
		a.findViewById(R.id.aide).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals(Html.fromHtml(a.getString(R.string.authentification_sms_aide_text)).toString(),
				((TextView) help.findViewById(R.id.text1_pop_up)).getText().toString());
		help.findViewById(R.id.close).performClick();
		assertFalse(help.isShowing());

		String sms = send(a);
		// One PDU from short code 723 carrying the server's SMS, with the 3gpp format the platform
		// expects for decoding.
		app.sendOrderedBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu("723", sms) }).putExtra("format", "3gpp"), null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = nextStarted();
		// The body reads "text : code"; the receiver starts Main with the part after " : " as
		// ActivationCode, and newIntent hands it to the live activity.
		assertEquals(sms.split(" : ")[1], started.getStringExtra("ActivationCode"));
		main.newIntent(started);
		assertForm(a);
	}

	@Test
	public void timeoutDialogChecksTheTypedCode() throws Exception {
		Main a = openActivation();
		String code = send(a).split(" : ")[1];
		SMSActivationFragment f = countdown;
		f.progressBarStatus = 120; // ends the two-minute countdown, whose end opens this dialog
		assertTrue(settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.code) != null));
		Dialog d = ShadowDialog.getLatestDialog();
		// Cancel goes back to number entry and shows authentification_error.
		d.findViewById(R.id.cancel).performClick();
		assertFalse(d.isShowing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.telephone).getVisibility());
		assertEquals(a.getString(R.string.authentification_error), ((TextView) a.findViewById(R.id.message)).getText());

		f.showTimeoutDialog();
		d = ShadowDialog.getLatestDialog();
		// An empty code is refused with a field error, before any request.
		d.findViewById(R.id.confirm).performClick();
		assertEquals(a.getString(R.string.input_code), ((EditText) d.findViewById(R.id.code)).getError());
		((EditText) d.findViewById(R.id.code)).setText(code.equals("0000") ? "0001" : "0000");
		d.findViewById(R.id.confirm).performClick();
		assertTrue(settle(() -> a.getString(R.string.authentication_error).equals(ShadowToast.getTextOfLatestToast())));

		f.showTimeoutDialog();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.code)).setText(code);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertForm(a);
	}

	/** Back to the directory before the number goes (its request then throws), and once it has gone. */
	@Test
	public void leavingWhileTheNumberIsSent() throws Exception {
		Main a = openActivation();
		List<Runnable> held = new ArrayList<>();
		// Holds the send request so it can run before or after leaving the screen.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			// Pass 0 leaves first and then runs the request; pass 1 runs the request and then
			// leaves. Both must end on the directory, and add-info reopens activation for the next
			// pass.
			for (int sent = 0; sent < 2; sent++) {
				((EditText) a.findViewById(R.id.telephone)).setText(tel);
				a.findViewById(R.id.send).performClick();
				if (sent == 1)
					held.remove(0).run();
				a.getSupportFragmentManager().popBackStackImmediate();
				if (sent == 0)
					held.remove(0).run();
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PagesJaunesFragment);
				a.findViewById(R.id.addInfoImageView).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			ShadowPausedAsyncTask.reset();
		}
	}

	/** Yellow pages, then "add info" on a device not yet activated. */
	private Main openActivation() {
		// The device id becomes "device-" + tel, the key under which the server records this
		// activation.
		Settings.System.putString(app.getContentResolver(), "android_id", "device-" + tel);
		rubrique("Sante");
		main = Robolectric.buildActivity(Main.class).setup();
		Main a = main.get();
		a.findViewById(R.id.menu_item_page_jaunes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.addInfoImageView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Sends the number; returns the SMS that the server put in its outbox for it. */
	private String send(Main a) throws Exception {
		((EditText) a.findViewById(R.id.telephone)).setText(tel);
		// Kept for the teardown and for the timeout test.
		countdown = (SMSActivationFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		a.findViewById(R.id.send).performClick();
		String[] sms = new String[1];
		// Retries until the outbox has an SMS for tel and the confirmation view shows tel; the
		// array carries the body out of the lambda.
		assertTrue(settle(() -> (sms[0] = sms()) != null
				&& ((TextView) a.findViewById(R.id.telephone_confirmation)).getText().toString().equals(tel)));
		return sms[0];
	}

	/**
	 * Scans the outbox from the newest message down for one from 723 to tel; gives null when there
	 * is none, and read failures become an unchecked exception.
	 */
	private String sms() {
		try {
			JSONArray out = outbox();
			for (int i = out.length() - 1; i >= 0; i--)
				if (out.getJSONObject(i).getString("to").equals(tel) && out.getJSONObject(i).getString("from").equals("723"))
					return out.getJSONObject(i).getString("body");
			return null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The form's GSM field holds tel, and the saved token equals the one the server recorded for
	 * this device.
	 */
	private void assertForm(Main a) throws Exception {
		assertTrue(settle(() -> a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof InscriptionFragment));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tel, ((TextView) a.findViewById(R.id.gsmEditText)).getText().toString());
		assertEquals(records().getJSONObject("activations").getJSONObject("device-" + tel).getString("token"),
				Utils.getTextFile("authentication_token", a));
	}

	/** An SMS-DELIVER PDU (3GPP TS 23.040) from a short code, text in UCS-2. */
	static byte[] pdu(String from, String body) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0); // no service centre address
		o.write(0x04); // SMS-DELIVER, no more messages
		// The address length counts digits: 3 for "723".
		o.write(from.length());
		o.write(0x81); // unknown numbering
		// An odd count is padded with F and each pair is written low digit first: "723F" gives
		// 0x27, 0xF3.
		String d = from.length() % 2 == 1 ? from + "F" : from;
		for (int i = 0; i < d.length(); i += 2)
			o.write(Character.digit(d.charAt(i + 1), 16) << 4 | Character.digit(d.charAt(i), 16));
		o.write(0); // protocol id
		o.write(8); // UCS-2
		o.writeBytes(new byte[] { 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 }); // time stamp
		// UCS-2 text written as UTF-16BE; the length byte counts octets, so a 10-character body
		// gives 20.
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		o.write(ud.length);
		o.writeBytes(ud);
		return o.toByteArray();
	}
}
