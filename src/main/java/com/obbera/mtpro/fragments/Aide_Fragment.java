/*
 * Shows a help and settings screen and lets the user switch the active category. On creation it
 * requests the Apropos content, then shows the first entry's title and description after caching
 * them under "TitreApropos" and "DescriptionApropos". Each category row does four things in order:
 * it highlights its own circle and greys the other three, saves "Rubrique", starts addCategorie to
 * post the category id together with the stored "Register" token, and replaces the content frame
 * with an ActualiteFragment. addCategorie is a static task, so it reads its context from the
 * static field that onCreateView sets.
 */
package com.obbera.mtpro.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.BaseActivity;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.beans.Apropos;
import com.obbera.mtpro.common.Utils;
import com.loopj.android.http.MobiHTTPSClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Aide_Fragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout FooterMenuApropos;
    View view;
    /**
     * This is static so the static addCategorie task can read it. It is set in onCreateView, which
     * must run before any task executes. It holds the application's context, so no activity is kept.
     */
    private static Context context;
    private TextView Title;
    private TextView titre;
    private TextView description;
    ArrayList<Apropos> apropos;
    private RelativeLayout Rl_Search;
    private RelativeLayout Rl_Menu;
    private RelativeLayout Rl_Sante;
    private RelativeLayout Rl_Bati;
    private RelativeLayout Rl_Juridique;

    private View bnt_Sante;
    private View bnt_Juridique;
    private View bnt_Bat;
    private View bnt_Agr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.aide_fragment, container, false);
        // The application context is stored here so the static task can use it without holding on
        // to the activity.
        context=getActivity().getApplicationContext();
        // The URL must be set before init and the task calls, because mWSTask reads it when the
        // request is sent.
        setmURL(getString(R.string.Apropos_URL));
        init();
        mWSTask.getRemoteContent();
        mWSTask.postDataToServer(null);
        return view;
    }

    @Override
    public void init() {
        super.init();

        Title=(TextView)view.findViewById(R.id.txtTitre);
        Title.setText(getString(R.string.title_aide));

        Rl_Menu=(RelativeLayout)view.findViewById(R.id.home);
        Rl_Menu.setOnClickListener(this);
        Rl_Search=(RelativeLayout)view.findViewById(R.id.relativeLayout1);
        Rl_Search.setVisibility(View.GONE);
        titre=(TextView)view.findViewById(R.id.titre_Apropos);
        description=(TextView)view.findViewById(R.id.desc_apro);
        FooterMenuApropos=(RelativeLayout)view.findViewById(R.id.footerMenu);

        Rl_Sante=(RelativeLayout)view.findViewById(R.id.sous_sante);

        Rl_Sante.setOnClickListener(this);
        Rl_Juridique=(RelativeLayout)view.findViewById(R.id.sous_Juridique);
        Rl_Juridique.setOnClickListener(this);
        Rl_Bati=(RelativeLayout)view.findViewById(R.id.sous_Batiment);
        Rl_Bati.setOnClickListener(this);

        bnt_Sante=(RelativeLayout)view.findViewById(R.id.bnt_sante);
        bnt_Juridique=(RelativeLayout)view.findViewById(R.id.bnt_juridique);
        bnt_Bat=(RelativeLayout)view.findViewById(R.id.bnt_Batiment);
        bnt_Agr=view.findViewById(R.id.btn_agri);

        // Highlights the circle of the category already chosen when the screen opens. The others
        // keep their layout background.
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Sante")){bnt_Sante.setBackgroundResource(R.drawable.cercle_dashboard);}
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Juridique")){bnt_Juridique.setBackgroundResource(R.drawable.cercle_dashboard);}
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Batiment")){bnt_Bat.setBackgroundResource(R.drawable.cercle_dashboard);}
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Agriculture")){bnt_Agr.setBackgroundResource(R.drawable.cercle_dashboard);}

        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Sante"))
        {
            FlurryAgent.onEvent("MTPRO_PAGE_SANTE  --  parametre");
        }
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Juridique"))
        {
            FlurryAgent.onEvent("MTPRO_PAGE_JURIDIQUE  --  parametre");
        }
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Batiment"))
        {
            FlurryAgent.onEvent("MTPRO_PAGE_BATIMENT  --  parametre");
        }
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Agriculture"))
        {
            FlurryAgent.onEvent("MTPRO_PAGE_AGRICULTURE  --  parametre");
        }

        view.findViewById(R.id.sous_agriculture).setOnClickListener(this);
        BannerFragment banner =new BannerFragment();

        // Three categories form an else-if chain and Agriculture is tested on its own. The values
        // differ, so at most one branch sets the title and zone.
        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Sante")){
            banner.setmBannerZone("24");
            Title.setText(getString(R.string.title_doc_sante));}
        else if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Juridique")){
            banner.setmBannerZone("23");
            Title.setText(getString(R.string.title_doc_juridique));}
        else if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Batiment")) {
            banner.setmBannerZone("22");
            Title.setText(getString(R.string.title_doc_batiment));
        }

        if(Utils.getTextFile("Rubrique",getActivity()).equalsIgnoreCase("Agriculture")) {
           Title.setText(getString(R.string.title_actualite_agricul));
            banner.setmBannerZone("61");
        }

        // The banner is added only after its zone is chosen.
        Utils.addFragment(getActivity(), banner, R.id.content_banner, false);

    }

    @Override
    public void setUpLayout() {


        if (getActivity() == null)
            return;
        // If the parsed list is empty, get(0) throws and the catch below swallows it. In that case
        // nothing is saved and both texts keep their layout values.
        apropos=Apropos.parse(getmResponse());
                try{
                    // Values are written to storage and then read back. The null checks cover
                    // getTextFile returning null, for example when a parsed field was null.
                    Utils.saveTextFile("TitreApropos", apropos.get(0).getTitre(), getActivity());
                    Utils.saveTextFile("DescriptionApropos", apropos.get(0).getDescription(), getActivity());

                    if(null!=Utils.getTextFile("TitreApropos",getActivity())){
                        titre.setText(Utils.getTextFile("TitreApropos",getActivity()));
                    }

                    if(null!=Utils.getTextFile("DescriptionApropos",getActivity())){
                        description.setText(Utils.getTextFile("DescriptionApropos",getActivity()));
                    }

                }catch (Exception e){}


        // The parent's setUpLayout runs after the texts are filled.
        super.setUpLayout();


    }



    @Override
    public void onClick(View v){
        switch (v.getId()){

            // "Rubrique" is saved before the task starts, because doInBackground reads it to pick
            // the category id. It is also saved before the side menu is asked to update and before
            // the new content fragment is added.
            case R.id.sous_sante :
                bnt_Sante.setBackgroundResource(R.drawable.cercle_dashboard);
                bnt_Juridique.setBackgroundResource(R.drawable.cercle_dashboard_gris);
                bnt_Bat.setBackgroundResource(R.drawable.cercle_dashboard_gris);
                bnt_Agr.setBackgroundResource(R.drawable.cercle_dashboard_gris);


                Utils.saveTextFile("Rubrique","Sante", getActivity());

                    // The post runs in the background. The menu update and fragment switch that
                    // follow do not wait for it.
                    new addCategorie().execute();
                ((BaseActivity)getActivity()).getmFrag().marcheUpdateVisibility();
                Utils.addFragment(getActivity(), new ActualiteFragment(), R.id.content_frame, false);

                break;

            case R.id.sous_Juridique :

                bnt_Sante.setBackgroundResource(R.drawable.cercle_dashboard_gris);
                bnt_Juridique.setBackgroundResource(R.drawable.cercle_dashboard);
                bnt_Bat.setBackgroundResource(R.drawable.cercle_dashboard_gris);
                bnt_Agr.setBackgroundResource(R.drawable.cercle_dashboard_gris);

                Utils.saveTextFile("Rubrique","Juridique", getActivity());

                new addCategorie().execute();
                ((BaseActivity)getActivity()).getmFrag().marcheUpdateVisibility();
                Utils.addFragment(getActivity(), new ActualiteFragment(), R.id.content_frame, false);

                break;

            case R.id.sous_Batiment :

                bnt_Sante.setBackgroundResource(R.drawable.cercle_dashboard_gris);
                bnt_Juridique.setBackgroundResource(R.drawable.cercle_dashboard_gris);
                bnt_Agr.setBackgroundResource(R.drawable.cercle_dashboard_gris);
                bnt_Bat.setBackgroundResource(R.drawable.cercle_dashboard);


                Utils.saveTextFile("Rubrique","Batiment", getActivity());

               new addCategorie().execute();
                ((BaseActivity)getActivity()).getmFrag().marcheUpdateVisibility();
                Utils.addFragment(getActivity(), new ActualiteFragment(), R.id.content_frame, false);

                break;


            // This row is wired in init through its id, without a field. Otherwise it follows the
            // same steps as the other three categories.
            case R.id.sous_agriculture :

                bnt_Sante.setBackgroundResource(R.drawable.cercle_dashboard_gris);
                bnt_Juridique.setBackgroundResource(R.drawable.cercle_dashboard_gris);
                bnt_Bat.setBackgroundResource(R.drawable.cercle_dashboard_gris);
                bnt_Agr.setBackgroundResource(R.drawable.cercle_dashboard);


                Utils.saveTextFile("Rubrique","Agriculture", getActivity());

                new addCategorie().execute();
                ((BaseActivity)getActivity()).getmFrag().marcheUpdateVisibility();
                Utils.addFragment(getActivity(), new ActualiteFragment(), R.id.content_frame, false);

                break;

            // The home button opens or closes the side menu of Main.
            case R.id.home :
                ((Main) getActivity()).toggle();

                break;

        }

    }



    /**
     * Declared static, so it holds no reference to the fragment. It works only through the static
     * context field and stored text values.
     */
    public static class addCategorie extends AsyncTask<Void,Void,Void>  {

        String json ="";



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {


            String urlCategorie = null;
            // Each test reads "Rubrique" again and checks it for null first. If nothing matches,
            // urlCategorie stays null and nothing is posted.
            if(Utils.getTextFile("Rubrique", context)!=null&&Utils.getTextFile("Rubrique",context).equalsIgnoreCase("Sante"))
            {
                 // Category ids map as Sante 1, Juridique 2, Batiment 3 and Agriculture 4. The
                 // token is the value stored under "Register" and is appended as-is.
                 urlCategorie = "https://www.app-service.example/service.php/api/addCategorie_unique?id_categorie=1&flurry=FLURRY_API_KEY&token="+Utils.getTextFile("Register",context);
                // Each branch also overwrites the shared "url" entry. Agenda_Fragment writes its
                // own URL there in onCreateView, so its next creation is unaffected.
                Utils.saveTextFile("url", urlCategorie, context);



            }
            else if(Utils.getTextFile("Rubrique", context)!=null&& Utils.getTextFile("Rubrique",context).equalsIgnoreCase("Juridique"))
            {
                urlCategorie ="https://www.app-service.example/service.php/api/addCategorie_unique?id_categorie=2&flurry=FLURRY_API_KEY&token="+Utils.getTextFile("Register",context);
                Utils.saveTextFile("url", urlCategorie, context);



            }
            else if(Utils.getTextFile("Rubrique", context)!=null&&Utils.getTextFile("Rubrique",context).equalsIgnoreCase("Batiment"))
            {
                 urlCategorie = "https://www.app-service.example/service.php/api/addCategorie_unique?id_categorie=3&flurry=FLURRY_API_KEY&token="+Utils.getTextFile("Register",context);

                Utils.saveTextFile("url", urlCategorie, context);



            }
            else if(Utils.getTextFile("Rubrique", context)!=null&&Utils.getTextFile("Rubrique",context).equalsIgnoreCase("Agriculture"))
            {
                 urlCategorie = "https://www.app-service.example/service.php/api/addCategorie_unique?id_categorie=4&flurry=FLURRY_API_KEY&token="+Utils.getTextFile("Register",context);
                Utils.saveTextFile("url", urlCategorie, context);



            }


            Log.v("URL_CATEGORIE_PUSH",urlCategorie);

            // The post goes to urlCategorie: the stored "url" may already hold a list fragment's URL.
            if(urlCategorie!=null)
            {
                // The response body stream is read fully into a string by Utils.inputToStrint.
                DefaultHttpClient httpClient = MobiHTTPSClient.getHTTPClient();
                HttpPost httpPost = new HttpPost(urlCategorie);
                String response;


                try {

                    response = Utils.inputToStrint(httpClient.execute(httpPost).getEntity().getContent());
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // On a protocol or I/O failure the response becomes an empty string. Parsing
                    // an empty string then throws JSONException, which is printed and ignored.
                    response="";
                } catch (IOException e) {
                    e.printStackTrace();
                    response="";
                }

                JSONObject jObj = null;
                try {
                    // A reply is expected to be an object with a "header" object holding "status".
                    // That status is only logged, and a missing key also ends in the JSONException
                    // catch.
                    jObj = new JSONObject(response);

                    Log.e("Status",jObj.getJSONObject("header").getString("status") );

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Nothing is passed back and onPostExecute adds no work, so the screen never reflects
            // whether the post succeeded.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

    }
}
