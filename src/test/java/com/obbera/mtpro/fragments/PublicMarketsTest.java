/*
 * Opens the public markets screen from the menu and searches it by typed keywords; the whole typed
 * text, "&" included, is sent as one keyword. It then opens the tapped market's detail, whose
 * document grid opens the PDF viewer. The viewer is checked to load the document through a url
 * parameter.
 */
package com.obbera.mtpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import com.obbera.mtpro.R;

import org.junit.Test;

public class PublicMarketsTest extends MainScreens {

	@Test
	public void listSearchDetailAndDocument() {
		open("Sante");
		// Three rows, and the screen's header names the section.
		openFromMenu(R.id.menu_marche_pub, 3);
		View screen = content().getView();
		assertEquals("Fourniture de matériel médical", text(row(1), R.id.titre_actu_textview));
		assertEquals("Marchés publics", text(screen, R.id.txt_sousCategorie));

		// This button shows the search bar.
		screen.findViewById(R.id.relativeLayout1).performClick();
		AutoCompleteTextView search = (AutoCompleteTextView) screen.findViewById(R.id.autoCompleteTextView1);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Header_Search).getVisibility());
		search.setText("matériel médical");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(settle(() -> rows() == 1));
		assertEquals("Fourniture de matériel médical", text(row(1), R.id.titre_actu_textview));
		// the whole text is sought, not "médicaments " before the "&"
		search.setText("médicaments & vaccins");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Nothing matches the whole text, so the list is empty.
		assertTrue(settle(() -> rows() == 0));
		search.setText("ambulances");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Waits for the row count and the title together, so the previous results cannot pass.
		assertTrue(settle(() -> rows() == 1 && text(row(1), R.id.titre_actu_textview).equals("Entretien des ambulances")));

		tap(1);
		assertTrue(content() instanceof DetailMarchePublicFragment);
		View page = content().getView();
		ViewPager pager = (ViewPager) page.findViewById(R.id.detail_actualite_viewpager);
		// The detail pager holds only the tapped market.
		assertTrue(settle(() -> pager.getChildCount() == 1));
		View detail = pager.getChildAt(0);
		assertEquals("Entretien des ambulances", text(detail, R.id.titre_actu_textview));
		GridView documents = (GridView) detail.findViewById(R.id.gridView1);
		// The first document of the market, built by the grid's adapter.
		View document = documents.getAdapter().getView(0, null, documents);
		assertEquals("Cahier des prescriptions spéciales", text(document, R.id.titre_textView));

		document.performClick();
		assertTrue(settle(() -> content() instanceof PDFFragment));
		WebView viewer = (WebView) content().getView().findViewById(R.id.pdfWebView);
		// The viewer's URL ends with the document's address, encoded as the url parameter.
		assertTrue(shadowOf(viewer).getLastLoadedUrl().endsWith("url=" + Uri.encode("https://www.service.example/files/cps.pdf")));
	}
}
