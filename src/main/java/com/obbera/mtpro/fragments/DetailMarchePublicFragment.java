/*
 * Shows a pager of public tenders, opened at a chosen one, with a header, a share button and a
 * banner below. The position and the list come back from the fragment arguments in onCreateView
 * before init runs. init takes the title, the sub-category label and the zone of a new
 * BannerFragment from the stored "Rubrique" text, binds the tenders to the pager, moves to page
 * position - 1 and adds the banner. Unlike the news detail screen, it sends no request when pages
 * change.
 */
package com.obbera.mtpro.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.adapters.DetailMarchePublicAdapter;
import com.obbera.mtpro.beans.MarchePublic;
import com.obbera.mtpro.common.Utils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DetailMarchePublicFragment extends BaseFragment implements View.OnClickListener{
	
	private View mView;
	
	private ArrayList<MarchePublic> marchePublics;
	private int position;
	private TextView txt_Maroc,Title;
	private RelativeLayout  Rl_Menu,Rl_Search,Rl_Partage;
	private ViewPager DetailActuPager;
	
	public DetailMarchePublicFragment() {
	}

	/**
	 * position is 1-based, and the opening page index is position - 1. Both are kept in the
	 * arguments too: a fragment that the framework makes anew, with the empty constructor, reads
	 * them there.
	 */
	public DetailMarchePublicFragment(int position, ArrayList<MarchePublic>marchePublic) {
		
		this.position = position;
		this.marchePublics = marchePublic;
		Bundle arguments = new Bundle();
		arguments.putInt("position", position);
		arguments.putSerializable("marchePublics", marchePublic);
		setArguments(arguments);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.detail_fragment, container, false);
		position = getArguments().getInt("position");
		marchePublics = (ArrayList<MarchePublic>) getArguments().getSerializable("marchePublics");
		
				init();
		return mView;
	}
	
	
	@Override
	public void init(){
		super.init();	
		// The banner fragment is created first so a branch can set its zone before it is added.
		BannerFragment init = new  BannerFragment();
		DetailActuPager = (ViewPager) mView.findViewById(R.id.detail_actualite_viewpager);
		Title  			=  (TextView) mView.findViewById(R.id.txtTitre);
		Rl_Menu 		= (RelativeLayout) mView.findViewById(R.id.home);
        Rl_Menu.setOnClickListener(this);
        
        Rl_Search 		= (RelativeLayout) mView.findViewById(R.id.relativeLayout1);
        Rl_Search.setVisibility(View.GONE);
        Rl_Partage 		= (RelativeLayout) mView.findViewById(R.id.relativeLayout2);
        Rl_Partage.setOnClickListener(this);
        Rl_Partage.setVisibility(View.VISIBLE);
        
        // This label is changed to the tender title only inside a matching branch. Any other
        // Rubrique value leaves the layout's text in place.
        txt_Maroc=(TextView) mView.findViewById(R.id.txt_sousCategorie);
        // The Rubrique text, compared without case, picks the title and zone: Sante gives 2,
        // Juridique 9, Batiment 16, Agriculture 15. Any other value leaves the pager without an
        // adapter.
        if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Sante")){
       	 
       	 init.setmBannerZone("2");
       	 Title.setText(getString(R.string.title_actualite_sante));
       	 DetailMarchePublicAdapter adapter = new DetailMarchePublicAdapter(getActivity(), marchePublics);
			DetailActuPager.setAdapter(adapter);
			   txt_Maroc.setText(R.string.title_marche_public);
       }
       if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Juridique")){
       	  init.setmBannerZone("9");
       	  Title.setText(getString(R.string.title_actualite_juridique));
       	  DetailMarchePublicAdapter adapter = new DetailMarchePublicAdapter(getActivity(), marchePublics);
			DetailActuPager.setAdapter(adapter);
			   txt_Maroc.setText(R.string.title_marche_public);
       }
       if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Batiment")){
       	  init.setmBannerZone("16");
       	  Title.setText(getString(R.string.title_actualite_batiment));
       	 DetailMarchePublicAdapter adapter = new DetailMarchePublicAdapter(getActivity(), marchePublics);
			DetailActuPager.setAdapter(adapter);
			   txt_Maroc.setText(R.string.title_marche_public);
       }
       if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Agriculture")){
       	  init.setmBannerZone("15");
       	  Title.setText(getString(R.string.title_actualite_agricul));
       	 DetailMarchePublicAdapter adapter = new DetailMarchePublicAdapter(getActivity(), marchePublics);
			DetailActuPager.setAdapter(adapter);
			txt_Maroc.setText(R.string.title_marche_public);
       }
        
			// Position 1 opens page index 0, and position 4 opens page index 3.
			DetailActuPager.setCurrentItem(position -1);
		// The banner is added after the zone is chosen, because BannerFragment reads it when it
		// parses and reports.
		Utils.addFragment(getActivity(), init, R.id.content_banner, false);	
	}
	

	@Override
	public void setUpLayout() {
		
		if (getActivity() != null){
			super.setUpLayout();
		}
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		// The home button casts the activity to Main and calls toggle, so this fragment only works
		// inside Main.
		case R.id.home:
			 ((Main) getActivity()).toggle();
			break;
		case R.id.relativeLayout2:
			try {
				// Shares the item on the page shown. Exceptions are swallowed, so a bad index makes
				// the click do nothing.
				if (marchePublics.get(DetailActuPager.getCurrentItem()).getDescription() != null) {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/html");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, marchePublics.get(DetailActuPager.getCurrentItem()).getDescription()+getString(R.string.publie_via));
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, marchePublics.get(DetailActuPager.getCurrentItem()).getTitre());				
				getActivity().startActivity(Intent.createChooser(shareIntent, "Partager avec"));
				}
			} catch (Exception e) {
			}
			break;
		case R.id.relativeLayout1:
			
			break;
		default:
			break;
		}
		
	}
	
	
}
