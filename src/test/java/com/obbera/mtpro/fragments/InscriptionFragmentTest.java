/*
 * Drives the listing form end to end under Robolectric. A device already counted as activated
 * (saved token and number) opens the directory, taps add-info and waits until the server's trades
 * and towns are cached; the pickers and fields are then filled. The first test adds a listing,
 * changes it across a recreation, deletes it and unlocks, reading the server's records after each
 * toast. The second checks the form's refusals in their order, and the third checks that a late
 * towns reply does not break the trades picker. The helpers share the controller field and the
 * random number tel, which is the listing's key in records().
 */
package com.obbera.mtpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbera.mtpro.AppTestBase;
import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.zenlenor.library.common.Utils;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InscriptionFragmentTest extends AppTestBase {

	/**
	 * Ten characters with a leading 0: the cast gives 0 to 89999998, so the added part is always
	 * eight digits, 10000000 to 99999998, and each run gets its own listing key.
	 */
	final String tel = "06" + (10000000 + (int) (Math.random() * 89999999));
	/**
	 * Set by directory(); the first test recreates the activity through it.
	 */
	ActivityController<Main> controller;

	/** The device's gallery: picture 7 is the app's default_img.png, other numbers files since gone. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns a cursor with the requested columns, and args[0] is the picked picture's id.
		 * Only a numeric id gets a row: 7 gives the real png, found relative to the working
		 * directory, and any other number gives the path of a gone.png that does not exist. A
		 * non-numeric id gives an empty cursor.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			if (args[0].matches("\\d+"))
				c.addRow(new Object[] { new File(args[0].equals("7") ? "src/main/res/drawable/default_img.png" : "gone.png").getAbsolutePath() });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void addModifyDeleteAListing() throws Exception {
		Main a = openForm();
		assertEquals(tel, text(a, R.id.gsmEditText));
		fill(a);
		Robolectric.buildContentProvider(Gallery.class).create("media");
		a.findViewById(R.id.imageupload).performClick();
		// The upload button starts a chooser for result, and the picked pictures are fed back
		// through that same intent.
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// a picture of another app's files, then one whose file is gone: the logo stays as it was
		Drawable logo = ((ImageView) a.findViewById(R.id.img)).getDrawable();
		// Id 8 resolves through Gallery to the missing gone.png.
		for (String picked : new String[] { "content://com.example.files/document/logo.png", "content://media/external/images/media/8" })
			shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
		assertSame(logo, ((ImageView) a.findViewById(R.id.img)).getDrawable());
		// Id 7 resolves to default_img.png, which exists, so a bitmap replaces the logo.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertTrue(((ImageView) a.findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);
		a.findViewById(R.id.txt_cgu).performClick();
		Dialog cgu = ShadowDialog.getLatestDialog();
		// The terms link opens a dialog whose WebView loads url_cgu.
		assertEquals(a.getString(R.string.url_cgu), shadowOf((WebView) cgu.findViewById(R.id.txt)).getLastLoadedUrl());
		cgu.dismiss();
		((CheckBox) a.findViewById(R.id.check_cgu)).setChecked(true);

		// toast() waits for the server's reply; only then does listing() find the record stored
		// under tel.
		a.findViewById(R.id.ajouterBtn).performClick();
		toast("Votre fiche a été ajoutée.");
		JSONObject listing = listing();
		assertEquals("Alami", listing.getString("nom"));
		assertEquals("9", listing.getString("metier")); // Électricien, a trade only the server lists
		// The town picked at position 1, Rabat, is stored as "2".
		assertEquals("2", listing.getString("ville"));
		assertFalse(listing.getString("logo").isEmpty());
		// After an add, the form shows the modify and delete bar instead of the add one.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlModifier).getVisibility());

		((EditText) a.findViewById(R.id.nomEditText)).setText("Bennani");
		a.findViewById(R.id.modifierBtn).performClick();
		// recreate() gives a new Main, so a is reassigned; the reply must still reach the remade
		// screen.
		a = controller.recreate().get(); // the screen turned before the reply
		toast("Votre fiche a été modifiée.");
		assertEquals("Bennani", listing().getString("nom"));

		a.findViewById(R.id.supprimerBtn).performClick();
		// The confirmation dialog's confirm button uses the btn_appeler id.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_appeler).performClick();
		toast("Votre fiche a été supprimée.");
		// optJSONObject gives null once nothing is stored under tel; the form is then emptied and
		// back in add mode.
		assertNull(listing());
		assertEquals("", text(a, R.id.nomEditText));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlAjouter).getVisibility());

		// Unlock: forget the activated number and go back to the directory.
		a.findViewById(R.id.btn_unlock).performClick();
		// Runs the queued transaction that shows the directory.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Utils.getTextFile("phone_number", a));
		assertNull(Utils.getTextFile("authentication_token", a));
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PagesJaunesFragment);
	}

	/** verification(), then the GSM (ten characters, leading 0) and CGU checks, before any request. */
	@Test
	public void incompleteListingsAreNotSent() throws Exception {
		Main a = openForm();
		// With no sector chosen, the trades picker only toasts.
		a.findViewById(R.id.metierRL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Veuillez choisir un secteur d'activité.", ShadowToast.getTextOfLatestToast());
		fill(a);
		EditText nom = a.findViewById(R.id.nomEditText), gsm = a.findViewById(R.id.gsmEditText);
		nom.setText("");
		add(a, R.string.verification);
		nom.setText("Alami");
		// Nine characters fail the GSM check.
		gsm.setText("061234567");
		add(a, R.string.verification_gsm);
		// Ten characters without the leading 0 fail it too.
		gsm.setText("6612345678");
		add(a, R.string.verification_gsm);
		// A valid number, but the terms box is unchecked, so the CGU message comes last.
		gsm.setText(tel);
		add(a, R.string.verification_cgu);
	}

	/** The directory and back to the form before the towns came: the late towns reply is not read as the trades. */
	@Test
	public void formShownAgainBeforeTheTownsCame() throws Exception {
		Main a = directory();
		// Opening the form starts a towns request, and coming back to it after the directory
		// starts a second.
		a.findViewById(R.id.addInfoImageView).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		a.findViewById(R.id.menu_item_page_jaunes).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		a.getSupportFragmentManager().popBackStackImmediate();
		Thread.sleep(2000); // both towns replies in
		shadowOf(Looper.getMainLooper()).idle();
		// A sector must be picked before the trades can open.
		pick(a, R.id.secteurActivity, 0, R.id.secteurActivityTextView, "Artisans");
		a.findViewById(R.id.metierRL).performClick();
		assertNotEquals("Veuillez choisir un secteur d'activité.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Saves a token and tel so the app treats the device as activated, stores the Sante rubric and
	 * builds Main through controller. It then opens the yellow pages, and idling the looper
	 * commits that fragment.
	 */
	private Main directory() {
		Utils.saveTextFile("authentication_token", "token", RuntimeEnvironment.getApplication());
		Utils.saveTextFile("phone_number", tel, RuntimeEnvironment.getApplication());
		rubrique("Sante");
		Main a = (controller = Robolectric.buildActivity(Main.class).setup()).get();
		a.findViewById(R.id.menu_item_page_jaunes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Returns only when both the trades URL and the towns URL are cached in ws_cache, so the
	 * pickers have data.
	 */
	private Main openForm() {
		Main a = directory();
		a.findViewById(R.id.addInfoImageView).performClick();
		// the cities and trades from the server
		assertTrue(settle(() -> a.getSharedPreferences("ws_cache", 0).contains(a.getString(R.string.URL_FONCTIONS))
				&& a.getSharedPreferences("ws_cache", 0).contains(a.getString(R.string.URL_LOCALITES))));
		return a;
	}

	/**
	 * The sector comes before the trade, whose picker needs it; positions are rows in each
	 * picker's list.
	 */
	private static void fill(Main a) {
		pick(a, R.id.type, 0, R.id.typeContactTextView, "Professionnel Indépendant");
		pick(a, R.id.secteurActivity, 0, R.id.secteurActivityTextView, "Artisans");
		pick(a, R.id.metierRL, 2, R.id.metierTextView, "Électricien");
		pick(a, R.id.adresseRue, 1, R.id.adresseRueTextView, "Rue");
		pick(a, R.id.ville, 1, R.id.villesTextView, "Rabat");
		((EditText) a.findViewById(R.id.nomEditText)).setText("Alami");
		((EditText) a.findViewById(R.id.prenomEditText)).setText("Sara");
		((EditText) a.findViewById(R.id.adresseNumEditText)).setText("12");
		((EditText) a.findViewById(R.id.adresseRueValueEditText)).setText("des Fleurs");
	}

	/**
	 * Opens the field's picker dialog and clicks the row at position in listView1 with no view. It
	 * then checks that the dialog closed and that the shown TextView reads expected.
	 */
	private static void pick(Activity a, int field, int position, int shown, String expected) {
		a.findViewById(field).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((ListView) picker.findViewById(R.id.listView1)).performItemClick(null, position, 0);
		assertFalse(picker.isShowing());
		assertEquals(expected, text(a, shown));
	}

	/**
	 * The checks run before any request, so the toast is there right after the click.
	 */
	private static void add(Activity a, int message) {
		a.findViewById(R.id.ajouterBtn).performClick();
		assertEquals(a.getString(message), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Waits until the latest toast reads text; on timeout the assertion message is that text.
	 */
	private static void toast(String text) {
		assertTrue(text, settle(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Null when the server holds no listing under tel.
	 */
	private JSONObject listing() throws Exception {
		return records().getJSONObject("listings").optJSONObject(tel);
	}
}
