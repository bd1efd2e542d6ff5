/*
 * Drives the yellow-pages screen opened from the Batiment section through its WebView steps. When
 * the client reports DIRECTORY finished, the progress bar is hidden. A reported load error swaps
 * the content layout for the error layout, and tapping the error layout reloads DIRECTORY. With
 * nothing saved, the add-info button leads to SMSActivationFragment; once a token and a number are
 * saved, it leads to InscriptionFragment.
 */
package com.obbera.mtpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbera.mtpro.R;
import com.zenlenor.library.common.Constants;
import com.zenlenor.library.common.Utils;

import org.junit.Test;

public class YellowPagesTest extends MainScreens {

	/**
	 * The address the fragment must load at first and again on retry.
	 */
	static final String DIRECTORY = "http://directory.example/mobile/";

	@Test
	public void directoryErrorRetryAndAddInfo() {
		open("Batiment").findViewById(R.id.menu_item_page_jaunes).performClick();
		assertTrue(settle(() -> content() instanceof PagesJaunesFragment));
		View screen = content().getView();
		WebView web = (WebView) screen.findViewById(R.id.webView1);
		assertEquals(DIRECTORY, shadowOf(web).getLastLoadedUrl());
		// Robolectric's WebView does not call its client on its own, so onPageFinished is invoked
		// here to reach the step that hides the progress bar.
		shadowOf(web).getWebViewClient().onPageFinished(web, DIRECTORY);
		assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
		assertFalse(proceedsOnCertificateError(web));

		// offline, the WebView reports the failed load (the fragment itself checks no network state)
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", DIRECTORY);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lyt_error).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.lyt_content).getVisibility());
		// Without this, the last loaded URL would already be DIRECTORY, and the check after the
		// tap could not tell a reload from no reload.
		web.loadUrl("about:blank"); // so that the retry's reload shows
		screen.findViewById(R.id.lyt_error).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.lyt_error).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lyt_content).getVisibility());
		assertEquals(DIRECTORY, shadowOf(web).getLastLoadedUrl());

		screen.findViewById(R.id.addInfoImageView).performClick();
		assertTrue(settle(() -> content() instanceof SMSActivationFragment));
		// Popping returns to the yellow-pages screen, so the same button can be tapped again once
		// credentials are saved.
		main.getSupportFragmentManager().popBackStackImmediate();
		Utils.saveTextFile(Constants.SHARED_PREFERENCES_AUTHENTICATION_TOKEN, "token", main);
		Utils.saveTextFile(Constants.SHARED_PREFERENCES_AUTHENTICATION_ND, "0612345678", main);
		screen.findViewById(R.id.addInfoImageView).performClick();
		assertTrue(settle(() -> content() instanceof InscriptionFragment));
	}
}
