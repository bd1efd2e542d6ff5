/*
 * Shows a remote document inside a WebView by loading it through an online document viewer page,
 * with the document URL and a sub-heading passed in as fragment arguments. onCreateView reads
 * those arguments back, wires the header (menu toggle and share button, search panel hidden), and
 * picks the title and a Flurry event from the stored "Rubrique" value. The inner WebViewClient
 * hides the page behind a progress bar until loading finishes, keeps taps on links from
 * navigating, and cancels any page with a certificate error after showing a dialog. onClick sends
 * menu taps to the Main activity and share taps to a system share chooser carrying the document
 * URL.
 */
package com.obbera.mtpro.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.common.Utils;

/**
 * The lint check is silenced because of the two-argument constructor; that constructor copies its
 * values into the arguments bundle, which is what onCreateView reads.
 */
@SuppressLint("ValidFragment")
public class PDFFragment extends Fragment implements View.OnClickListener {
	private ProgressBar progressBar;
	private String url;
	private RelativeLayout Rl_Menu, Rl_Partage;
	private RelativeLayout Rl_Search;
	private String SouRubrique;

	/** For the framework, which makes the fragment again from its arguments (rotation, restore). */
	public PDFFragment() {
		super();
	}

	/**
	 * The values go into the arguments bundle so that an instance rebuilt through the empty
	 * constructor still gets them; the fields set here are overwritten from that bundle in
	 * onCreateView.
	 */
	public PDFFragment(String url, String SouRubrique) {
		super();
		this.url = url;
		this.SouRubrique = SouRubrique;
		Bundle arguments = new Bundle();
		arguments.putString("url", url);
		arguments.putString("SouRubrique", SouRubrique);
		setArguments(arguments);
		Log.v("URL", url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reads the arguments rather than the fields, because the fields are null after the
		// framework re-creates the fragment; an instance made with the empty constructor and never
		// given arguments would fail here.
		url = getArguments().getString("url");
		SouRubrique = getArguments().getString("SouRubrique");
		View view = inflater.inflate(R.layout.pdf_fragment, container, false);

		// Creation Slide Menu
		Rl_Menu = (RelativeLayout) view.findViewById(R.id.home);
		Rl_Menu.setOnClickListener(this);
		Rl_Search = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
		Rl_Search.setVisibility(View.GONE);
		Rl_Partage = (RelativeLayout) view.findViewById(R.id.relativeLayout2);
		Rl_Partage.setOnClickListener(this);
		Rl_Partage.setVisibility(View.VISIBLE);

		progressBar = (ProgressBar) view.findViewById(R.id.pdf_progressBar);
		WebView mWebView = (WebView) view.findViewById(R.id.pdfWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		myWebClient webViewClient = new myWebClient();
		mWebView.setWebViewClient(webViewClient);
		// Uri.encode escapes the whole document URL, including its ':', '/', '?' and '&', so it
		// arrives as the single value of the viewer's url parameter; "a.pdf?v=1" is sent as
		// "a.pdf%3Fv%3D1" rather than adding a v parameter to the viewer.
		mWebView.loadUrl("https://docs.google.com/a/company.example/viewer" + "?embedded=false&url=" + Uri.encode(url));
		TextView txtTitre = (TextView) view.findViewById(R.id.txtTitre);
		
		// The stored section name is compared case-insensitively; when it matches none of the four
		// sections the title keeps the layout's default text.
		if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Sante")) {
			txtTitre.setText(getString(R.string.title_doc_sante));
		} else if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Juridique")) {
			txtTitre.setText(getString(R.string.title_doc_juridique));
		} else if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Batiment")) {
			txtTitre.setText(getString(R.string.title_doc_batiment));
		}
		
		if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Agriculture")) {
			txtTitre.setText(getString(R.string.title_actualite_agricul));
		}
		// Each recognised section logs one Flurry page event; any other section logs nothing.
		if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Sante")){
			FlurryAgent.onEvent("MTPRO_PAGE_SANTE  --  DetailPublication");
		}
	
		if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Juridique")){
			FlurryAgent.onEvent("MTPRO_PAGE_JURIDIQUE  --  DetailPublication");
		}
		
		if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Batiment")){
			FlurryAgent.onEvent("MTPRO_PAGE_BATIMENT  --  DetailPublication");
		}
		
		if (Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Agriculture")){
			FlurryAgent.onEvent("MTPRO_PAGE_AGRICULTURE  --  DetailPublication");
		}
		View relativeSearch = view.findViewById(R.id.relativeLayout1);
		relativeSearch.setVisibility(View.GONE);

		TextView txtSousCategorie = (TextView) view.findViewById(R.id.txt_sousCategorie);
		txtSousCategorie.setText(SouRubrique);

		return view;
	}

	/**
	 * Client that hides the WebView while a page loads, blocks in-page navigation and handles
	 * certificate errors.
	 */
	public class myWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The WebView stays invisible behind the progress bar until onPageFinished reverses
			// both, so the viewer page is only shown once it has finished loading.
			progressBar.setVisibility(View.VISIBLE);
			view.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);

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

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true marks the navigation as handled by the app, and nothing else is done,
			// so links tapped inside the viewer lead nowhere; only the loadUrl in onCreateView
			// loads a page.
			return true;
		}

	}

	@Override
	public void onClick(View v) {

		// Only the menu and share views register this listener, so any other id falls through to
		// default.
		switch (v.getId()) {
		case R.id.home:

			((Main) getActivity()).toggle();

			break;
		case R.id.relativeLayout2:

			try {
				// This compares against the literal text "null"; a null url instead throws here,
				// and the empty catch turns the tap into a no-op.
				if (!url.equalsIgnoreCase("null")) {

					// The URL is sent as plain EXTRA_TEXT, and createChooser makes the app picker
					// appear on every share.
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/html");
					sendIntent.putExtra(Intent.EXTRA_TEXT, "" + url);
					getActivity().startActivity(Intent.createChooser(sendIntent, "Partager avec"));
				}
			} catch (Exception e) {
			}

			break;
		default:
			break;
		}

	}
}
