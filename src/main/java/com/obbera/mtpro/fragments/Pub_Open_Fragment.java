/*
 * Shows the page at a given URL in a WebView that fills the fragment.
 */
package com.obbera.mtpro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page that a banner of type "url" points at.
 */
public class Pub_Open_Fragment extends Fragment {

	/**
	 * Set only by the constructor and read when the view is built.
	 */
	private String url;

	public Pub_Open_Fragment(String url) {
		super();
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		// With a plain WebViewClient, links followed inside the page load in this WebView rather
		// than being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		return webView;
	}
}
