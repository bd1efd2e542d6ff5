package com.obbera.mtpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbera.mtpro.AppTestBase;
import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Main opened on a rubric, and what its screens show: list rows, texts, the shared intent. */
public abstract class MainScreens extends AppTestBase {

	protected Main main;
	protected ActivityController<Main> controller;

	protected Main open(String rubrique) {
		rubrique(rubrique);
		return main = (controller = Robolectric.buildActivity(Main.class).setup()).get();
	}

	protected Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Opens a screen from the sliding menu and waits for its rows. */
	protected ListView openFromMenu(int item, int rows) {
		main.findViewById(item).performClick();
		assertTrue(settle(() -> content() != null && content().getView() != null && rows() == rows));
		return list();
	}

	protected ListView list() {
		return ((PullToRefreshListView) main.findViewById(R.id.listView_Actualites)).getRefreshableView();
	}

	/** Data rows, without the pull-to-refresh header and the "more" footer. */
	protected int rows() {
		ListView list = list();
		return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row of a 1-based list position (0 is the header). */
	protected View row(int position) {
		return list().getAdapter().getView(position, null, list());
	}

	protected void tap(int position) {
		list().performItemClick(row(position), position, position);
		assertTrue(settle(() -> content().getView() != null && content().getView().findViewById(R.id.listView_Actualites) == null));
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A certificate error while the page loads, and "Continuer" tapped: true if the page was let through. */
	protected static boolean proceedsOnCertificateError(WebView web) {
		boolean[] proceeded = { false };
		shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
			@Override
			public void proceed() {
				proceeded[0] = true;
			}
		}, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return proceeded[0];
	}

	/** Taps the header's share button; returns what the chooser offers. */
	protected Intent share() {
		return share(R.id.relativeLayout2);
	}

	protected Intent share(int button) {
		main.findViewById(button).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}
}
