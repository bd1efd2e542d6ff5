/*
 * Shows market indicators one per page in a swipeable pager, opening on the indicator the user
 * tapped in the indicator list. The list and the opening position are passed through the
 * constructor into the arguments bundle, and onCreateView restores them before init builds the
 * screen. init hides the search box, shows the share button, and picks the title, banner zone,
 * adapter and analytics event from the stored rubric. The share button sends the description of
 * the indicator currently on screen, and the menu button toggles the Main activity's side menu.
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

import com.flurry.android.FlurryAgent;
import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.adapters.Detail_IndecateurAdapter;
import com.obbera.mtpro.beans.Accueil;
import com.obbera.mtpro.beans.IndecateurM;
import com.obbera.mtpro.common.Utils;

import java.util.ArrayList;

/**
 * Lint flags fragments whose constructor takes arguments; this one receives its indicator list and
 * opening position through the constructor, which keeps them in the arguments too, for a fragment
 * that the framework makes anew with the empty constructor.
 */
@SuppressLint("ValidFragment")
public class Detail_Indecateur_Fragment extends BaseFragment implements View.OnClickListener {


	public static ArrayList<Accueil> getmAccueils() {
		return mAccueils;
	}
	public static void setmAccueils(ArrayList<Accueil> mAccueils) {
		Detail_Indecateur_Fragment.mAccueils = mAccueils;
	}


	private ViewPager DetailActuPager ;
	private View mView;


	/**
	 * Static: a single list shared across all instances, set and read through the static accessors
	 * above.
	 */
	public static ArrayList<Accueil> mAccueils;
	private TextView Title;

	//Constructeur
	private ArrayList<IndecateurM> indecateurMs;
	private int position;

	public Detail_Indecateur_Fragment() {
	}

	/**
	 * onCreateView reads the list and position from the bundle written here, under the keys
	 * "indecateurMs" and "position", so the bundle must hold both before the view is created.
	 */
	public Detail_Indecateur_Fragment(int position, ArrayList<IndecateurM> indecateurMs) {
		this.position=position;
		this.indecateurMs=indecateurMs;
		Bundle arguments = new Bundle();
		arguments.putInt("position", position);
		arguments.putSerializable("indecateurMs", indecateurMs);
		setArguments(arguments);
	}


	// responsable de la creation de la vue
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.detail_fragment, container, false);
		position = getArguments().getInt("position");
		// The unchecked cast relies on the bundle value having been stored as an ArrayList of
		// IndecateurM by the constructor.
		indecateurMs = (ArrayList<IndecateurM>) getArguments().getSerializable("indecateurMs");
		init();
		return mView;
	}

	private RelativeLayout Rl_Menu;
	private RelativeLayout Rl_Search;
	private RelativeLayout Rl_Partage;




	@Override
	public void init() {
		// Unlike the agenda detail, the base init runs here before the banner fragment is created.
		// The banner is still configured before it is added below.
		super.init();
		BannerFragment fragment=new BannerFragment();

		DetailActuPager = (ViewPager) mView
				.findViewById(R.id.detail_actualite_viewpager);
		Title=(TextView) mView.findViewById(R.id.txtTitre);

		Rl_Menu=(RelativeLayout)mView.findViewById(R.id.home);
		Rl_Menu.setOnClickListener(this);
		Rl_Search=(RelativeLayout)mView.findViewById(R.id.relativeLayout1);
		Rl_Search.setVisibility(View.GONE);
		Rl_Partage=(RelativeLayout)mView.findViewById(R.id.relativeLayout2);
		Rl_Partage.setOnClickListener(this);
		Rl_Partage.setVisibility(View.VISIBLE);
		// The rubric value is looked up again for each test. Since the names are distinct, one
		// branch at most sets the zone, title and adapter, and an unknown rubric leaves the pager
		// empty.
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Sante")){
			fragment.setmBannerZone("7");
			Title.setText(getString(R.string.title_indecateur_sante));
			Detail_IndecateurAdapter adapter= new Detail_IndecateurAdapter(getActivity(),indecateurMs);
			DetailActuPager.setAdapter(adapter);
		}
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Juridique")){
			fragment.setmBannerZone("14");
			Title.setText(getString(R.string.title_indecateur_juridique));
			Detail_IndecateurAdapter adapter= new Detail_IndecateurAdapter(getActivity(),indecateurMs);
			DetailActuPager.setAdapter(adapter);
		}
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Batiment")){
			fragment.setmBannerZone("20");
			Title.setText(getString(R.string.title_indecateur_batiment));
			Detail_IndecateurAdapter adapter= new Detail_IndecateurAdapter(getActivity(),indecateurMs);
			DetailActuPager.setAdapter(adapter);
		}
		// Agriculture reuses the agricultural news title string rather than an indicator title.
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Agriculture")){
			fragment.setmBannerZone("15");
			Title.setText(getString(R.string.title_actualite_agricul));
			Detail_IndecateurAdapter adapter= new Detail_IndecateurAdapter(getActivity(),indecateurMs);
			DetailActuPager.setAdapter(adapter);
		}
		// At most one analytics event is logged, chosen by the same rubric comparisons.
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Sante")){
			FlurryAgent.onEvent("MTPRO_PAGE_SANTE  --  DetailIndicateur");
		}if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Juridique")){
			FlurryAgent.onEvent("MTPRO_PAGE_JURIDIQUE  --  DetailIndicateur");
		}if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Batiment")){
			FlurryAgent.onEvent("MTPRO_PAGE_BATIMENT  --  DetailIndicateur");
		}if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Agriculture")){
			FlurryAgent.onEvent("MTPRO_PAGE_AGRICULTURE  --  DetailIndicateur");
		}
		// The position arrives as the raw list row from the indicator list, where the header
		// occupies row 0. Subtracting 1 maps row 3 to page 2, the third indicator.
		DetailActuPager.setCurrentItem(position - 1);
		// Adding the banner last means its zone is already set from the rubric branch above.
		Utils.addFragment(getActivity(), fragment, R.id.content_banner, false);

		((TextView)mView.findViewById(R.id.txt_sousCategorie)).setText(R.string.title_indecateur);
	}


	@Override
	public void setUpLayout() {
		// Without an attached activity, the base layout setup is skipped.
		if (getActivity() != null) {
			super.setUpLayout();


		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The menu toggle casts the host to Main, so this only works inside that activity.
		case R.id.home:
			((Main) getActivity()).toggle();
			break;
			
		case R.id.relativeLayout2:
			// Shares only the item on the page shown, and only
			// its description, with no subject. Exceptions such as a bad index are silently
			// ignored.
			try {
				if(indecateurMs.get(DetailActuPager.getCurrentItem()).getDescription()!=null){
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/html");
					shareIntent.putExtra(Intent.EXTRA_TEXT, indecateurMs.get(DetailActuPager.getCurrentItem()).getDescription());
					getActivity() .startActivity(Intent.createChooser(shareIntent, "Partager avec"));
				}

			} catch (Exception e) {
			}


			break;
		default:
			break;
		}
	}

}
