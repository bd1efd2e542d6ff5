/*
 * Shows a mobile directory web site in a WebView, with an error panel that retries the load and
 * header buttons for the menu and for adding an entry. onCreateView inflates the layout and init
 * wires every view and starts the first load. The inner WebViewClient hides the WebView while a
 * page loads and shows it again when loading finishes; a load error swaps the content for the
 * error panel, and tapping that panel reloads the start page. The add-entry button opens either
 * the registration form or SMS activation, depending on whether a token and a phone number are
 * stored.
 */
package com.obbera.mtpro.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.zenlenor.library.common.Utils;

public class PagesJaunesFragment extends Fragment {

	private WebView webView;
	/**
	 * The progress view is only hidden, in onPageFinished, and never shown again, so it covers
	 * only the first load.
	 */
	View progressBar;
	private View mView;
	private LinearLayout mErrorLayout;
	private RelativeLayout mContentLayout;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_pages_jaunes, container, false);
		mContext = getActivity();
		init();
		return mView;
	}

	private void init() {
		
		progressBar = mView.findViewById(R.id.progressBar);
		webView = (WebView) mView.findViewById(R.id.webView1);
		mContentLayout = (RelativeLayout) mView.findViewById(R.id.lyt_content);
		mErrorLayout = (LinearLayout) mView.findViewById(R.id.lyt_error);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new myWebClient());
		// Overview mode with a wide viewport lets the page lay out at its own width and then zooms
		// out to fit the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.loadUrl("http://directory.example/mobile/");
		mView.findViewById(R.id.addInfoImageView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both stored values must be non-null before the registration form opens;
				// otherwise the user is sent to SMS activation first. This Utils is the library
				// one, so the app's own Utils is named in full.
				if(Utils.getTextFile("authentication_token", getActivity()) != null && Utils.getTextFile("phone_number", getActivity()) != null) {
					// add info
					com.obbera.mtpro.common.Utils.addSimpleFragment(getActivity(), new InscriptionFragment(), R.id.content_frame);
				} else {
					com.obbera.mtpro.common.Utils.addSimpleFragment(getActivity(), new SMSActivationFragment(), R.id.content_frame);
				}
					
			}
		});
		mView.findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// menu
				((Main) getActivity()).toggle();
			}
		});
		// Starts with the content shown and the error panel hidden; onReceivedError and the retry
		// tap swap the two.
		mErrorLayout.setVisibility(View.GONE);
		mContentLayout.setVisibility(View.VISIBLE);
		mErrorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mErrorLayout.setVisibility(View.GONE);
				mContentLayout.setVisibility(View.VISIBLE);
				// The retry reloads the fixed start page, not the URL that failed, so the user
				// comes back to the directory home.
				webView.loadUrl("http://directory.example/mobile/");
			}
		});

	}

	public class myWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The WebView is hidden on every page start, but the progress view is not shown again,
			// so later loads show a blank area until they finish.
			view.setVisibility(View.INVISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any reported error replaces the whole content area with the error panel, which stays
			// until the user taps it.
			super.onReceivedError(view, errorCode, description, failingUrl);
			mErrorLayout.setVisibility(View.VISIBLE);
			mContentLayout.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("Invalide");
			// A page whose certificate is invalid is not loaded, whichever button is tapped.
			builder.setPositiveButton("Continuer", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
}
