/*
 * Lists the publications of the stored rubric in a pull-to-refresh list, and a tap opens the
 * chosen document in a PDF fragment. onCreateView builds the request URL from the rubric.
 * onViewCreated sets up the views and starts the remote fetch. setUpLayout parses the response
 * kept by the base class into the list adapter, and pulling down asks the base task to update the
 * local data.
 */
package com.obbera.mtpro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.adapters.PublicationAdapter;
import com.obbera.mtpro.beans.Publication;
import com.obbera.mtpro.common.Utils;

import java.util.ArrayList;

/**
 * The publications of the rubric; a tap opens the document.
 */
public class Doc_Fragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private View mView;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private ArrayList<Publication> publications;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.accueil_fragment, container, false);
		// The category parameter is the stored rubric, so each rubric gets its own publication
		// list.
		setmURL(getString(R.string.Publications_URL) + "&category=" + Utils.getTextFile("Rubrique", getActivity()));
		return mView;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// init runs before the base onViewCreated and before the fetch, so the list and its
		// refresh listener exist when content arrives.
		init();
		super.onViewCreated(view, savedInstanceState);
		mWSTask.getRemoteContent();
	}

	@Override
	public void init() {
		super.init();
		TextView title = (TextView) mView.findViewById(R.id.txtTitre);
		String rubrique = Utils.getTextFile("Rubrique", getActivity());
		if (rubrique.equalsIgnoreCase("Sante")) {
			title.setText(getString(R.string.title_doc_sante));
		} else if (rubrique.equalsIgnoreCase("Juridique")) {
			title.setText(getString(R.string.title_doc_juridique));
		} else if (rubrique.equalsIgnoreCase("Batiment")) {
			title.setText(getString(R.string.title_doc_batiment));
		} else {
			title.setText(getString(R.string.title_actualite_agricul));
		}
		mView.findViewById(R.id.home).setOnClickListener(this);
		mView.findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.listView_Actualites);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mWSTask.UpdateLocalData();
			}
		});
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);
	}


	@Override
	public void setUpLayout() {
		if (getActivity() != null) {
			super.setUpLayout();
			// If parsing yields null, no adapter is set and the list keeps its previous content,
			// but the refresh indicator below is still cleared.
			publications = Publication.parse(getmResponse());
			if (publications != null) {
				actualListView.setAdapter(new PublicationAdapter(getActivity(), publications));
			}
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * The list's header takes position 0, so the publication is at position - 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Publication publication = publications.get(position - 1);
		Utils.addSimpleFragment(getActivity(),
				new PDFFragment(publication.getUrl(), publication.getTitle()), R.id.content_frame);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.home) {
			((Main) getActivity()).toggle();
		}
	}

}
