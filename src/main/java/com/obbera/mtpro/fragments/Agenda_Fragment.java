/*
 * Shows a paged agenda list for the category stored under "Rubrique". onCreateView builds the
 * request URL from the Agenda_URL resource, that category and a from/to range, stores it under
 * "url" and hands it to mWSTask. When the response arrives, setUpLayout parses it into the shared
 * agenda list and attaches an AgendaAdapter. Pull-to-refresh re-runs the same request, while the
 * footer button widens the range by 10 and fetches again. Tapping a row opens
 * Detail_Agenda_Fragment with the row position and the same list.
 */
package com.obbera.mtpro.fragments;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.adapters.AgendaAdapter;
import com.obbera.mtpro.beans.Agenda;
import com.obbera.mtpro.common.Utils;

import java.util.ArrayList;

public class Agenda_Fragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private View mView;

    private TextView Title;

    private LinearLayout Rl_Maroc;
    private LinearLayout Rl_International;

    private RelativeLayout Rl_Menu;
    private RelativeLayout Rl_Search;

    private TextView txt_Maroc;
    private TextView txt_International;

    private boolean isMorocco = true;

    private PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    private String actualCategorie = "";

    private ArrayList<Agenda> actuAgenda;
    AgendaAdapter agend;
    /**
     * Start index of the requested range. Nothing in this class changes it, so every request asks
     * from 0.
     */
    int current_page=0;
    /**
     * End index of the requested range. It is also the count that setUpLayout compares against to
     * decide whether more items may exist, and each load-more tap raises it by 10.
     */
    int maxItem =10;;
    String Start ="&from=";
    String End ="&to=";
    ArrayList<Agenda>agenda;
    Button btnLoadMoreAgenda;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.accueil_fragment, container, false);

        //URL par default
         Utils.saveTextFile("url", getString(R.string.Agenda_URL)+"&category="+Utils.getTextFile("Rubrique", getActivity())+Start+current_page+End+maxItem, getActivity());
        setmURL(Utils.getTextFile("url",getActivity()));
        // init runs before the task is used because setUpLayout relies on the agenda list and the
        // footer button that init creates.
        init();
        mWSTask.getRemoteContent();
        mWSTask.UpdateLocalData();

        return mView;
    }

    @Override
    public void init() {
        super.init();

        Title=(TextView)mView.findViewById(R.id.txtTitre);
        Rl_Menu=(RelativeLayout)mView.findViewById(R.id.home);
        Rl_Menu.setOnClickListener(this);

        Rl_Search=(RelativeLayout)mView.findViewById(R.id.relativeLayout1);
        Rl_Search.setVisibility(View.GONE);
        Rl_Maroc=(LinearLayout)mView.findViewById(R.id.h_Left);
        Rl_Maroc.setOnClickListener(this);

        txt_Maroc=(TextView)mView.findViewById(R.id.txt_sousCategorie);

        mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.listView_Actualites);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Builds an abbreviated date and time label for the moment of the pull.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                mPullRefreshListView.setLastUpdatedLabel(label);
                // Fetches again with whatever URL the task currently holds, so after a load-more
                // tap the wider range is kept.
                mWSTask.UpdateLocalData();
            }
        });

        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setOnItemClickListener(this);


        btnLoadMoreAgenda = new Button(getActivity());
        btnLoadMoreAgenda.setBackgroundResource(R.color.color_whit);
        btnLoadMoreAgenda.setText("Plus d'articles ...");




        btnLoadMoreAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Each tap widens the range instead of moving it: "to" goes 10, 20, 30 while
                // "from" stays at current_page. The whole list is therefore fetched again and
                // replaced, not appended.
                Agenda_Fragment.this.maxItem +=10;
                Log.e("MAX Item",""+maxItem);
                Utils.saveTextFile("url",Agenda_Fragment.this.getString(R.string.Agenda_URL)+"&category="+Utils.getTextFile("Rubrique", getActivity())+Start+current_page+End+maxItem , getActivity());

                mWSTask.setmURL(Utils.getTextFile("url",getActivity()));
                mWSTask.UpdateLocalData();
            }
        });

        // The footer is added before any adapter is set on the list, which older ListView versions
        // require.
        actualListView.addFooterView(btnLoadMoreAgenda);



        BannerFragment banner =new BannerFragment();

        // The banner instance is added first, and its zone is set below on the same object.
        Utils.addFragment(getActivity(), banner , R.id.content_banner,false);

        agenda =new ArrayList<Agenda>();

        // The four checks are independent tests on the stored value. If none matches, no title,
        // subtitle or banner zone is set here.
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Sante") )
        {
            banner.setmBannerZone("3");
            Title.setText(getString(R.string.title_agenda_sante));
            txt_Maroc.setText(R.string.title_agenda);
        }
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Juridique"))
        {
            banner.setmBannerZone("10");
            Title.setText(getString(R.string.title_agenda_juridique));
            txt_Maroc.setText(R.string.title_agenda);
        }
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Batiment"))
        {
            banner.setmBannerZone("17");
            Title.setText(getString(R.string.title_agenda_batiment));
            txt_Maroc.setText(R.string.title_agenda);
        }
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Agriculture"))
        {
            banner.setmBannerZone("52");
            Title.setText(getString(R.string.title_actualite_agricul));
            txt_Maroc.setText(R.string.title_agenda);
        }

        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Sante"))
        {
            FlurryAgent.onEvent("MTPRO_PAGE_SANTE  --  Agenda");
        }
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Juridique"))
        {
            FlurryAgent.onEvent("MTPRO_PAGE_JURIDIQUE  --  Agenda");
        }
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Batiment"))
        {
            FlurryAgent.onEvent("MTPRO_PAGE_BATIMENT  --  Agenda");
        }
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Agriculture"))
        {
            FlurryAgent.onEvent("MTPRO_PAGE_AGRICULTURE  --  Agenda");
        }

    }

    @Override
    public void setUpLayout() {
        Log.v("setUpLayout","setUpLayout");
        super.setUpLayout();
        // The response can arrive after the fragment has left its activity. Utils and the adapter
        // both need that activity, so nothing is done in that case.
        if (getActivity() == null)
            return;

        // The list is cleared and refilled rather than replaced, so the instance handed to detail
        // fragments and adapters stays the same.
        agenda.clear();
        agenda.addAll(com.obbera.mtpro.beans.Agenda.parse(getmResponse()));


        // Fewer items than requested means the end was reached. For example, maxItem 20 with 14
        // parsed hides the button.
        if(agenda.size()<maxItem){
            btnLoadMoreAgenda.setVisibility(View.GONE);
        }

        // A new adapter is built for each of the four known categories. For any other value, the
        // list keeps whatever adapter it already had.
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Sante"))
        {
             agend =new AgendaAdapter(getActivity(),agenda);
            actualListView.setAdapter(agend);


        }

        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Juridique"))
        {
            agend =new AgendaAdapter(getActivity(),agenda);
            actualListView.setAdapter(agend);

        }
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Batiment"))
        {
            agend =new AgendaAdapter(getActivity(),agenda);
            actualListView.setAdapter(agend);
        }
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Agriculture"))
        {
            agend =new AgendaAdapter(getActivity(),agenda);
            actualListView.setAdapter(agend);
        }

        // Ends the pull-to-refresh indicator. This also runs after the first load, where it has no
        // visible effect.
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        Log.v("POSITION>>>>>>>>>", position+"");
        // Position is used as an index into the same agenda list that setUpLayout fills.
        Detail_Agenda_Fragment actualiteDetail = new Detail_Agenda_Fragment(position,agenda);
        Utils.addSimpleFragment(getActivity(), actualiteDetail, R.id.content_frame);
    }


    @Override
    public void networkCallStarted() {
        super.networkCallStarted();
    }

    @Override
    public void networkCallFinished(String response) {
        super.networkCallFinished(response);

    }

    @Override
    public void networkCallFailed() {
        super.networkCallFailed();

    }

    @Override
    public void onClick(View v) {

        // Only the home id is handled; it opens or closes the activity's side menu.
        switch (v.getId()){
            case R.id.home :

                ((Main) getActivity()).toggle();

                break;

        }

    }
}
