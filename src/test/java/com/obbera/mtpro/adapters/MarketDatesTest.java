/*
 * Checks that public-market dates are split into day, French month abbreviation and year in the
 * list rows, but are shown whole on the detail page. Five markets are parsed from one OK answer.
 * Four dates are in dd/MM/yyyy; the one at index 3 is in yyyy-MM-dd.
 */
package com.obbera.mtpro.adapters;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.beans.MarchePublic;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketDatesTest {

	@Test
	public void listSplitsTheDateDetailShowsItWhole() {
		ArrayList<MarchePublic> markets = MarchePublic.parse("{\"header\":{\"status\":\"OK\"},\"response\":["
				+ market("20/12/2026") + "," + market("05/02/2027") + "," + market("15/05/2027") + "," + market("2027-01-10") + "," + market("01/07/2027") + "]}");
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MarchePublicAdapter list = new MarchePublicAdapter(activity, markets);
		FrameLayout parent = new FrameLayout(activity);
		// Months from December through July cover the accented DÉC and FÉV as well as MAI and JUL.
		assertEquals("20 DÉC 2026", date(list.getView(0, null, parent)));
		assertEquals("05 FÉV 2027", date(list.getView(1, null, parent)));
		assertEquals("15 MAI 2027", date(list.getView(2, null, parent)));
		assertEquals("01 JUL 2027", date(list.getView(4, null, parent)));
		// a date not in dd/MM/yyyy leaves the row without its date
		View odd = list.getView(3, null, parent);
		// The row is still built: only the date views stay empty, while the title shows as usual.
		assertEquals("  ", date(odd));
		assertEquals("Travaux", text(odd, R.id.titre_actu_textview));

		ViewPager pager = new ViewPager(activity);
		// The detail adapter gets the same list, and page 0 shows the raw date string without
		// splitting it.
		View page = (View) new DetailMarchePublicAdapter(activity, markets).instantiateItem(pager, 0);
		assertEquals("20/12/2026", text(page, R.id.txt_date));
	}

	private static String market(String date) {
		// Every other field is the same, so the rows differ only by date.
		return "{\"id\":\"1\",\"title\":\"Travaux\",\"description\":\"d\",\"date\":\"" + date + "\",\"telechargements\":[]}";
	}

	private static String date(View row) {
		return text(row, R.id.txt_day) + " " + text(row, R.id.txt_Month) + " " + text(row, R.id.yTextView);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
