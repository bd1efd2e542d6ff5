/*
 * Opens the publications screen from the menu and taps a row. The document opens in the PDF
 * viewer, which loads it through a url parameter, shares its address and does not proceed on a
 * certificate error. After a recreation the viewer comes back with the same document and share.
 */
package com.obbera.mtpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.obbera.mtpro.R;

import org.junit.Test;

public class PublicationsTest extends MainScreens {

	@Test
	public void tappedPublicationOpensInTheDocumentViewerAndShares() {
		open("Sante");
		openFromMenu(R.id.menu_item_three, 3);
		// row(2) is the second data row, with its title and code.
		assertEquals("Guide du médecin installé", text(row(2), R.id.titre_textView));
		assertEquals("GM-2026", text(row(2), R.id.code_textView));

		tap(2);
		assertTrue(content() instanceof PDFFragment);
		assertEquals("Guide du médecin installé", text(main.findViewById(R.id.content_frame), R.id.txt_sousCategorie));
		String url = "https://www.service.example/files/guide.pdf";
		WebView viewer = (WebView) main.findViewById(R.id.pdfWebView);
		// The viewer loads the document with its address encoded as the url parameter.
		assertTrue(shadowOf(viewer).getLastLoadedUrl().endsWith("url=" + Uri.encode(url)));
		assertEquals(url, share().getStringExtra(Intent.EXTRA_TEXT));
		// Even with the dialog's positive button tapped, the page is not let through.
		assertFalse(proceedsOnCertificateError(viewer));

		// the screen turned: the viewer is made again with its document
		main = controller.recreate().get();
		assertTrue(content() instanceof PDFFragment);
		assertEquals("Guide du médecin installé", text(main.findViewById(R.id.content_frame), R.id.txt_sousCategorie));
		assertEquals(url, share().getStringExtra(Intent.EXTRA_TEXT));
	}
}
