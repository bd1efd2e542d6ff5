/*
 * Shows a list of agenda items one per page in a swipeable pager, opening on a chosen item, under
 * a header whose title, banner zone and analytics event depend on the stored rubric. The list and
 * the position travel in the fragment arguments: the constructor writes them, and onCreateView
 * reads them back before calling init. init wires the header buttons, applies the rubric settings,
 * sets the pager adapter, moves to the opening page and adds the banner. The share button reads
 * the page the pager shows, and the menu button toggles the Main activity's menu.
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
import com.obbera.mtpro.adapters.Detail_AgendaAdapter;
import com.obbera.mtpro.beans.Agenda;
import com.obbera.mtpro.common.Utils;

import java.util.ArrayList;

/**
 * Lint flags fragments whose constructor takes arguments; this one receives its list and opening
 * position through the constructor, which keeps them in the arguments too, for a fragment that the
 * framework makes anew with the empty constructor.
 */
@SuppressLint("ValidFragment")
public class Detail_Agenda_Fragment extends BaseFragment implements View.OnClickListener {


	public static ArrayList<Agenda> getmAgenda() {
		return mAgenda;
	}
	public static void setmAgenda(ArrayList<Agenda> mAgenda) {
		Detail_Agenda_Fragment.mAgenda = mAgenda;
	}


	private ViewPager DetailActuPager ;
	private View mView;


	/**
	 * Static, so one list is shared by every instance of this class and is reached through the
	 * static getter and setter above.
	 */
	public static ArrayList<Agenda> mAgenda;
	private TextView Title;

	//Constructeur
	private ArrayList<Agenda> agenda;
	private int position;

	public Detail_Agenda_Fragment() {
	}

	/**
	 * Stores the values in fields and in the arguments bundle. onCreateView reads only the bundle,
	 * so it needs arguments carrying "position" and "agenda".
	 */
	public Detail_Agenda_Fragment(int position, ArrayList<Agenda> agenda) {
		this.position=position;
		this.agenda=agenda;
		Bundle arguments = new Bundle();
		arguments.putInt("position", position);
		arguments.putSerializable("agenda", agenda);
		setArguments(arguments);
	}


	// responsable de la creation de la vue
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.detail_fragment, container, false);
		// Reading from the arguments replaces the field values, so a fragment rebuilt from its
		// saved arguments ends up with the same list and position.
		position = getArguments().getInt("position");
		agenda = (ArrayList<Agenda>) getArguments().getSerializable("agenda");
		init();
		return mView;
	}

	private RelativeLayout Rl_Menu;
	private RelativeLayout Rl_Search;
	private RelativeLayout Rl_Partage;




	@Override
	public void init() {
		// The banner is created first so that the rubric checks below can set its zone before it
		// is added at the end of init.
		BannerFragment fragment=new BannerFragment();
		super.init();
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

		// Each rubric check re-reads the stored value. The four names differ, so at most one block
		// runs. If none matches, the pager gets no adapter, the title keeps its layout text and
		// the banner zone is not set.
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Sante")){
			fragment.setmBannerZone("6");
			Title.setText(getString(R.string.title_agenda_sante));
			Detail_AgendaAdapter adapter= new Detail_AgendaAdapter(getActivity(), agenda);
			DetailActuPager.setAdapter(adapter);
		}
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Juridique")){
			fragment.setmBannerZone("11");
			Title.setText(getString(R.string.title_agenda_juridique));
			Detail_AgendaAdapter adapter= new Detail_AgendaAdapter(getActivity(), agenda);
			DetailActuPager.setAdapter(adapter);
		}
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Batiment")){
			fragment.setmBannerZone("18");
			Title.setText(getString(R.string.title_agenda_batiment));
			Detail_AgendaAdapter adapter= new Detail_AgendaAdapter(getActivity(), agenda);
			DetailActuPager.setAdapter(adapter);
		}
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Agriculture")){
			fragment.setmBannerZone("53");
			Title.setText(getString(R.string.title_actualite_agricul));
			Detail_AgendaAdapter adapter= new Detail_AgendaAdapter(getActivity(), agenda);
			DetailActuPager.setAdapter(adapter);
		}
		// The analytics events use the same rubric test as above, and at most one event is logged.
		if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Sante")){
			FlurryAgent.onEvent("MTPRO_PAGE_SANTE  --  DetailAgenda");
		}if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Juridique")){
			FlurryAgent.onEvent("MTPRO_PAGE_JURIDIQUE  --  DetailAgenda");
		}if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Batiment")){
			FlurryAgent.onEvent("MTPRO_PAGE_BATIMENT  --  DetailAgenda");
		}if(Utils.getTextFile("Rubrique", getActivity()).equalsIgnoreCase("Agriculture")){
			FlurryAgent.onEvent("MTPRO_PAGE_AGRICULTURE  --  DetailAgenda");
		}
		// The position is taken as one-based: position 1 opens page 0.
		DetailActuPager.setCurrentItem(position - 1);
		// Added after the zone is chosen, into the activity's banner container.
		Utils.addFragment(getActivity(), fragment, R.id.content_banner, false);

		((TextView)mView.findViewById(R.id.txt_sousCategorie)).setText(R.string.title_agenda);
	}


	@Override
	public void setUpLayout() {
		// The base layout step runs only while the fragment is attached to an activity.
		if (getActivity() != null) {
			super.setUpLayout();


		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Assumes the hosting activity is Main; the cast fails for any other host.
		case R.id.home:
			((Main) getActivity()).toggle();
			break;
			
		case R.id.relativeLayout2:
			// The shared item is the one on the page the pager shows. Any exception, such as an
			// index out of range, is swallowed and nothing is shared.
			try {
				if(agenda.get(DetailActuPager.getCurrentItem()).getDescription()!=null){
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/html");
					// The shared text is the description followed by the publie_via string, and
					// the item's title becomes the subject.
					shareIntent.putExtra(Intent.EXTRA_TEXT, agenda.get(DetailActuPager.getCurrentItem()).getDescription()+getString(R.string.publie_via));

					shareIntent.putExtra(Intent.EXTRA_SUBJECT, agenda.get(DetailActuPager.getCurrentItem()).getTitle());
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
