/*
 * Shows a form that registers, updates or deletes a professional listing, and keeps a local copy
 * of the listing in text files. onCreateView checks whether a stored "telephone_mobile" exists and
 * shows either the add panel or the modify/delete panel; in modify mode the stored values are
 * loaded into the form. initViews wires every control, parses bundled town and trade lists, then
 * starts a remote fetch chain: towns first, then trades, each reply handled in setUpLayout.
 * Submitting checks the fields, turns the displayed sector, trade and town names into codes, adds
 * the Base64 logo built from the picked image, and posts through WSTask. An "OK" header status
 * saves the form locally and reloads it, or after a delete clears it. Shared state is the town
 * list, the per-sector trade arrays, the filtered trade list and the logo string.
 */
package com.obbera.mtpro.fragments;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.adapters.SpinnerAdapter;
import com.obbera.mtpro.callbacks.NetworkJobCallBack;
import com.obbera.mtpro.common.Utils;
import com.zenlenor.library.ws.WSTask;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row clicks for the pickers and the logo come through this class's onClick, while the submit,
 * delete, unlock, header and terms controls use their own anonymous listeners set in initViews.
 */
public class InscriptionFragment extends BaseFragment implements OnClickListener {

    /**
     * Set to the hosting activity in onCreateView before initViews runs; it is used for toasts,
     * adapters and the local text-file store.
     */
    private Context mContext;
    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so nothing
     * may touch the fields before onCreateView has assigned it.
     */
    private View mView;

    /**
     * Must be ticked before add or modify sends anything; getInfo ticks it when a stored listing
     * is loaded and clearTextView unticks it.
     */
    private CheckBox checkCGU;
    /**
     * Holds one of the two labels offered by the profile dialog in onClick; the text is sent and
     * saved as "profil" exactly as shown.
     */
    private TextView profileProTextView;

    private EditText nomEditText;
    private EditText prenomEditText;
    private EditText nomEntrepEditText;
    /**
     * Shows an entry of activitesNames; getSecteurIdFromName turns it into the 1-based sector id
     * that is sent, while the name itself is what saveInfo stores.
     */
    private TextView secteurActTextView;
    /**
     * Holds the "fonction" text of an entry in metiersArrayList; secteurDialog empties it because
     * a new sector rebuilds that list.
     */
    private TextView metierTextView;

    private EditText adressenumEditText;
    /**
     * Street type picked in rueDialog, sent verbatim as "adresse_type_rue".
     */
    private TextView adresseRueTextView;
    /**
     * Declared as a TextView but bound to an EditText in initViews, so the user types the street
     * name here.
     */
    private TextView adresseRueValueTextView;
    private EditText adresseQuartierEditText;
    /**
     * Holds a "localite" name from localitesArrayList; getLocaliteIdFromName maps it to the "code"
     * sent as "ville".
     */
    private TextView adressevilleTextView;
    private EditText gsmEditText;
    private EditText codePostaleEditText;
    private EditText emailEditText;
    private EditText sitewebEditText;
    /**
     * Modal loading dialog built in initViews; it is shown before each post and dismissed by the
     * network callbacks, and it cannot be cancelled by the user.
     */
    ProgressDialog progress;
    /**
     * Empty until an image is picked in this view, then the Base64 JPEG from onActivityResult.
     * getInfo displays the stored logo but does not copy it back here, and a successful delete
     * resets it to empty.
     */
    private String drawableBase64 = "";
    
    private String dataImage = null;
    private String upLoadServerUri = null;
    
    
    
    /**
     * Order matters: position plus one is the sector id sent to the server and, minus one again,
     * the index into mMetierJsonArray. For example "Commerçant" gives "2", which selects
     * mMetierJsonArray[1].
     */
    final String [] activitesNames = new String[] {
        "Artisans", "Commerçant", "Professions Libérales", "Services"
    };
    
    /**
     * Town objects with "localite" and "code" keys; first filled from the bundled localites.json,
     * then replaced by the remote reply when it parses.
     */
    ArrayList<JSONObject> localitesArrayList = new ArrayList<JSONObject>();
    private int villeSelected = -1;
    
    /**
     * Trades of the current sector, rebuilt by filterMetier. It stays empty until a sector is
     * chosen or getInfo runs, and while empty the trade row shows a toast instead of a dialog.
     */
    ArrayList<JSONObject> metiersArrayList = new ArrayList<JSONObject>();
    /**
     * One inner array per sector, in activitesNames order, whose items carry "fonction" and
     * "code"; parseMetier replaces it, and filterMetier reads it.
     */
    private JSONArray mMetierJsonArray;
    private int metierSelected = -1;
    ArrayList<JSONObject> filtredMetiersArrayList = new ArrayList<JSONObject>();
    
    /**
     * Inflates the form and binds it through initViews before choosing a panel, because getInfo
     * writes into the fields that initViews looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_inscription, container,
                false);
        
        mContext = getActivity();
        initViews();
        // A null stored "telephone_mobile" means no listing has been saved on this device, so only
        // the add panel shows; any stored value switches to the modify/delete panel.
        if (Utils.getTextFile("telephone_mobile", mContext)==null){
            mView.findViewById(R.id.rlAjouter).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.rlModifier).setVisibility(View.GONE);
            
        }else {
            mView.findViewById(R.id.rlAjouter).setVisibility(View.GONE);
            mView.findViewById(R.id.rlModifier).setVisibility(View.VISIBLE);
            
            // Runs after initViews, so the stored phone number replaces the one prefilled from
            // "phone_number", and the trade list is refiltered for the stored sector.
            getInfo();
        }
        
        return mView;
    }

    /**
     * Order of setup: loading dialog, click listeners, field binding, bundled lists, the remote
     * towns fetch, and finally the phone prefill.
     */
    private void initViews() {
        // On API 11 and above the dialog uses the Holo light dialog theme; older devices get the
        // default style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            progress = new ProgressDialog(new ContextThemeWrapper(mContext,
                    android.R.style.Theme_Holo_Light_Dialog));
        else
            progress = new ProgressDialog(mContext);

        progress.setMessage("Chargement...");
        // Not cancelable, so the dialog stays up until a network callback dismisses it.
        progress.setCancelable(false);
        
        ((TextView) mView.findViewById(R.id.txt_cgu)).setPaintFlags(((TextView) mView.findViewById(R.id.txt_cgu)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The header bar calls toggle on the host; the cast means this fragment throws
        // ClassCastException if hosted by an activity other than Main.
        mView.findViewById(R.id.applicationHeaderBar).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                       ((Main) getActivity()).toggle();
                    }
                });
        mView.findViewById(R.id.txt_cgu).setOnClickListener(
                new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Utils.getCGU(mContext);
                    }
                });
        // Delete goes through a confirmation dialog first; getDialogDelete posts only when the
        // user confirms.
        mView.findViewById(R.id.supprimerBtn).setOnClickListener(
                new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        getDialogDelete(mContext);
                    }
                });
        // Checks run in order, and the first failure shows its toast and sends nothing: required
        // fields, phone length at least ten, leading zero, then the terms box.
        mView.findViewById(R.id.modifierBtn).setOnClickListener(
                new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(verification()){
                            // Length is counted on the raw text: "0612345678" has ten characters
                            // and passes, while "612345678" has nine and fails here before the
                            // leading-zero test.
                            if(gsmEditText.getText().toString().length()<10){
                                Toast.makeText(mContext, mContext.getResources().getText(R.string.verification_gsm), Toast.LENGTH_LONG).show();
                                
                            }else if(!gsmEditText.getText().toString().startsWith("0")){
                                Toast.makeText(mContext, mContext.getResources().getText(R.string.verification_gsm), Toast.LENGTH_LONG).show();
                               
                            }else if(checkCGU.isChecked()){
                                // Shown before the task is built; networkCallFinished dismisses it
                                // unconditionally, networkCallFailed only while the fragment is
                                // attached.
                                progress.show();
                                // Posts to the URL_UPDATE resource; the anonymous callback handles
                                // the reply.
                                final WSTask wst = new WSTask(getString(R.string.URL_UPDATE), new NetworkJobCallBack() {
    
                                    @Override
                                    public void onBackPressed() {
                                    }
    
                                    @Override
                                    public void networkCallStarted() {
                                    }
    
                                    // Expects a JSON reply with a "header" object holding "status"
                                    // and "message". The message is shown as a toast whatever the
                                    // status, while a reply that is not such JSON is only logged
                                    // and shows no toast.
                                    @Override
                                    public void networkCallFinished(String result) {
                                        System.out.println("SAMI RESPONSE : "+result+ " // CLOSE");
                                        progress.dismiss();
                                        JSONObject resultObj;
                                        try {
                                            resultObj = new JSONObject(result);
                                            if (resultObj.getJSONObject("header").getString("status").equals("OK")) {
                                                // saveInfo runs before getInfo so the reload reads
                                                // back exactly what was just sent, which also
                                                // refilters trades and ticks the terms box.
                                                saveInfo();
                                                getInfo();
                                            }
                                            Toast.makeText(mContext, resultObj.getJSONObject("header").getString("message"), Toast.LENGTH_LONG).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
    
                                    @Override
                                    public void networkCallFailed() {
                                        // The dismiss is skipped once the fragment is detached,
                                        // yet the error toast is still requested through the
                                        // library helper.
                                        if (isAdded())
                                        {
                                            progress.dismiss();
                                        }
                                        com.zenlenor.library.common.Utils.showToastOnUIThread(mContext,
                                                "Une erreur s'est produite, veuillez réessayer.");
                                        
                                    }
                                }, mContext);
                                
                                
                                // Displayed names become codes here: the sector becomes its
                                // position plus one, and the trade and the town become their
                                // "code" values. A trade or town name that is not found gives
                                // null, and an unknown sector gives "0".
                                final RequestParams params = new RequestParams();
                                params.put("profil", profileProTextView.getText().toString());
                                params.put("nom", nomEditText.getText().toString());
                                params.put("prenom", prenomEditText.getText().toString());
                                params.put("nom_entreprise", nomEntrepEditText.getText().toString());
                                // Example: "Services" is fourth in activitesNames, so "4" is sent.
                                params.put("secteur_activite", getSecteurIdFromName(secteurActTextView.getText().toString()));
                                // Only metiersArrayList is searched, which holds the current
                                // sector's trades, so the sector and the trade must match for a
                                // code to be found.
                                params.put("metier", getMetierIdFromName(metierTextView.getText().toString()));
                                params.put("adresse_num", adressenumEditText.getText().toString());
                                params.put("adresse_type_rue", adresseRueTextView.getText().toString());
                                params.put("adresse_rue", adresseRueValueTextView.getText().toString());
                                params.put("adresse_quartier", adresseQuartierEditText.getText().toString());
                                // Looked up in localitesArrayList, which may be the bundled list
                                // or the remote one depending on whether the towns reply has
                                // arrived.
                                params.put("ville", getLocaliteIdFromName(adressevilleTextView.getText().toString()));
                                
                                // Sent without trimming; the checks above only tested its length
                                // and its first character.
                                params.put("telephone_mobile", gsmEditText.getText().toString());
                                
                                // Optional fields are always included; an empty field is sent as
                                // an empty string, so the key is present in every request.
                                if (codePostaleEditText.getText().toString().length() > 0)
                                    params.put("code_postal", codePostaleEditText.getText().toString());
                                else
                                    params.put("code_postal", "");
                                
                                if (emailEditText.getText().toString().length() > 0)
                                    params.put("email", emailEditText.getText().toString());
                                else
                                    params.put("email", "");
                                
                                if (sitewebEditText.getText().toString().length() > 0)
                                    params.put("site", sitewebEditText.getText().toString());
                                else
                                    params.put("site", "");
                                
                                    
                                // Empty unless an image was picked since the view was created, so
                                // in that case the request carries an empty logo.
                                params.put("logo", drawableBase64);
                                
                                // An empty header array adds no extra HTTP headers to the post.
                                wst.post(params, new Header[0]);
                                
                            }else{
                                Toast.makeText(mContext, mContext.getResources().getText(R.string.verification_cgu), Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(mContext, mContext.getResources().getText(R.string.verification), Toast.LENGTH_LONG).show();
                        }
            }
        });
        // Same checks and parameters as the modify button, but posted to URL_INSCRIPTION; an OK
        // reply also switches panels so the next submit goes through update.
        mView.findViewById(R.id.ajouterBtn).setOnClickListener(
                new OnClickListener() {
                    
                        @Override
                        public void onClick(View v) {
                        if(verification()){
                            if(gsmEditText.getText().toString().length()<10){
                                Toast.makeText(mContext, mContext.getResources().getText(R.string.verification_gsm), Toast.LENGTH_LONG).show();
                                
                            }else if(!gsmEditText.getText().toString().startsWith("0")){
                                Toast.makeText(mContext, mContext.getResources().getText(R.string.verification_gsm), Toast.LENGTH_LONG).show();
                               
                            }else if(checkCGU.isChecked()){
                                progress.show();
                                // The callback differs from the modify one only in what it does
                                // after an OK status.
                                final WSTask wst = new WSTask(getString(R.string.URL_INSCRIPTION), new NetworkJobCallBack() {

                                    @Override
                                    public void onBackPressed() {
                                    }

                                    @Override
                                    public void networkCallStarted() {
                                    }

                                    @Override
                                    public void networkCallFinished(String result) {
                                        System.out.println("SAMI RESPONSE : "+result+ " // CLOSE");
                                        progress.dismiss();
                                        JSONObject resultObj;
                                        try {
                                            resultObj = new JSONObject(result);
                                            if (resultObj.getJSONObject("header").getString("status").equals("OK")) {
                                                saveInfo();
                                                // Switching panels here mirrors what onCreateView
                                                // does when a stored "telephone_mobile" exists,
                                                // which saveInfo has just written.
                                                mView.findViewById(R.id.rlAjouter).setVisibility(View.GONE);
                                                mView.findViewById(R.id.rlModifier).setVisibility(View.VISIBLE);
                                                // Reloads the saved values so the modify panel
                                                // starts from the stored copy, with trades
                                                // refiltered and the terms box ticked.
                                                getInfo();
                                            }
                                            Toast.makeText(mContext, resultObj.getJSONObject("header").getString("message"), Toast.LENGTH_LONG).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void networkCallFailed() {
                                        if (isAdded())
                                        {
                                            progress.dismiss();
                                        }
                                        com.zenlenor.library.common.Utils.showToastOnUIThread(mContext,
                                                "Une erreur s'est produite, veuillez réessayer.");
                                        
                                    }
                                }, mContext);
                                
                                
                                final RequestParams params = new RequestParams();
                                params.put("profil", profileProTextView.getText().toString());
                                params.put("nom", nomEditText.getText().toString());
                                params.put("prenom", prenomEditText.getText().toString());
                                params.put("nom_entreprise", nomEntrepEditText.getText().toString());
                                params.put("secteur_activite", getSecteurIdFromName(secteurActTextView.getText().toString()));
                                params.put("metier", getMetierIdFromName(metierTextView.getText().toString()));
                                params.put("adresse_num", adressenumEditText.getText().toString());
                                params.put("adresse_type_rue", adresseRueTextView.getText().toString());
                                params.put("adresse_rue", adresseRueValueTextView.getText().toString());
                                params.put("adresse_quartier", adresseQuartierEditText.getText().toString());
                                params.put("ville", getLocaliteIdFromName(adressevilleTextView.getText().toString()));
                                
                                params.put("telephone_mobile", gsmEditText.getText().toString());
                                
                                if (codePostaleEditText.getText().toString().length() > 0)
                                    params.put("code_postal", codePostaleEditText.getText().toString());
                                else
                                    params.put("code_postal", "");
                                
                                if (emailEditText.getText().toString().length() > 0)
                                    params.put("email", emailEditText.getText().toString());
                                else
                                    params.put("email", "");
                                
                                if (sitewebEditText.getText().toString().length() > 0)
                                    params.put("site", sitewebEditText.getText().toString());
                                else
                                    params.put("site", "");
                                
                                    
                                params.put("logo", drawableBase64);
                                
                                wst.post(params, new Header[0]);
                                
                            }else{
                                Toast.makeText(mContext, mContext.getResources().getText(R.string.verification_cgu), Toast.LENGTH_LONG).show();

                            }
                        }else{
                            Toast.makeText(mContext, mContext.getResources().getText(R.string.verification), Toast.LENGTH_LONG).show();
                        }
                    }
        });
        // Writes null under the library store's "phone_number" and "authentication_token" keys,
        // which are separate from the keys this fragment saves, then leaves by popping the back
        // stack.
        mView.findViewById(R.id.btn_unlock).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.zenlenor.library.common.Utils.saveTextFile("phone_number",null, getActivity());
                        com.zenlenor.library.common.Utils.saveTextFile("authentication_token", null, getActivity());
                        getFragmentManager().popBackStack();
                    }
                });
        // Field binding happens after the listeners are set, but before any listener can fire and
        // before getInfo is called.
        checkCGU = (CheckBox) mView.findViewById(R.id.check_cgu);
        profileProTextView = (TextView) mView.findViewById(R.id.typeContactTextView);
        nomEditText = (EditText) mView.findViewById(R.id.nomEditText);
        prenomEditText = (EditText) mView.findViewById(R.id.prenomEditText);
        nomEntrepEditText = (EditText) mView.findViewById(R.id.nomEntrepriseEditText);
        
        secteurActTextView = (TextView) mView.findViewById(R.id.secteurActivityTextView);
        metierTextView = (TextView) mView.findViewById(R.id.metierTextView);

        adressenumEditText = (EditText) mView.findViewById(R.id.adresseNumEditText);
        adresseRueTextView = (TextView) mView.findViewById(R.id.adresseRueTextView);
        // The view with this id is cast to EditText even though the field is typed TextView.
        adresseRueValueTextView= (EditText) mView .findViewById(R.id.adresseRueValueEditText);
        adresseQuartierEditText = (EditText) mView .findViewById(R.id.adresseQuartierEditText);
        adressevilleTextView = (TextView) mView .findViewById(R.id.villesTextView);
        gsmEditText = (EditText) mView .findViewById(R.id.gsmEditText);
        codePostaleEditText = (EditText) mView .findViewById(R.id.codePostalEditText);
        emailEditText = (EditText) mView .findViewById(R.id.emailEditText);
        sitewebEditText = (EditText) mView .findViewById(R.id.siteEditText);
        
        // These rows are dispatched by this class's onClick; "home" has no case there and falls to
        // default.
        mView.findViewById(R.id.home).setOnClickListener(this);
        mView.findViewById(R.id.type).setOnClickListener(this);
        mView.findViewById(R.id.secteurActivity).setOnClickListener(this);
        mView.findViewById(R.id.ville).setOnClickListener(this);
        mView.findViewById(R.id.metierRL).setOnClickListener(this);
        mView.findViewById(R.id.adresseRue).setOnClickListener(this);
        mView.findViewById(R.id.imageupload).setOnClickListener(this);
        
        // The bundled lists are parsed first so that the pickers and the code lookups work before,
        // or without, any remote reply.
        parseLocalites(Utils.getStringFromassets("localites.json", getActivity()));
        
        // This fills mMetierJsonArray only; metiersArrayList stays empty until a sector is chosen
        // or getInfo refilters it.
        parseMetier(Utils.getStringFromassets("metier.json", getActivity()));
        
        // mUrl is set before the fetch starts because setUpLayout reads it to decide which parser
        // gets the reply.
        mUrl = Url.URL_LOCALITES;
        prepareURL(getResources().getString(R.string.URL_LOCALITES));
        
        // Prefills the phone from the library store; in modify mode onCreateView then overwrites
        // it through getInfo.
        gsmEditText.setText(com.zenlenor.library.common.Utils.getTextFile("phone_number", getActivity()));
    }
    
    /**
     * Handles the chained remote loads. A towns reply is parsed and immediately triggers the
     * trades fetch, and a trades reply replaces mMetierJsonArray. Nothing happens once the
     * fragment is detached, since getResources would then throw.
     */
    @Override
    public void setUpLayout() {
        super.setUpLayout();
        if (!isAdded())
            return;
        
        // Only the reply of the latest load counts: the towns load of a view made before this one
        // (Back to the form) can answer once mUrl already says trades.
        if (getmResponse() != null && getmResponse().equals(mLoadTask.getmResult())) {
            // Enum constants are singletons, so == is enough to compare them.
            if (mUrl == Url.URL_LOCALITES) {
                // parseLocalites keeps the bundled list when the reply is not JSON with a
                // "response" array, yet the chain still moves on to trades.
                parseLocalites(getmResponse());
                // mUrl switches before prepareURL so that the next reply handled here goes to
                // parseMetier.
                mUrl = Url.URL_FONCTIONS;
                prepareURL(getResources().getString(R.string.URL_FONCTIONS));
            }
            else if (mUrl == Url.URL_FONCTIONS)
                parseMetier(getmResponse());
    }

    }

    /**
     * Each value is stored under the same key as its request parameter. Sector, trade and town are
     * stored as their display names rather than codes, so getInfo can put them straight back into
     * the text views. The logo is stored as the current Base64 string.
     */
    private void saveInfo() {
        Utils.saveTextFile("profil", profileProTextView.getText().toString(), mContext);
        Utils.saveTextFile("nom", nomEditText.getText().toString(), mContext);
        Utils.saveTextFile("prenom", prenomEditText.getText().toString(), mContext);
        Utils.saveTextFile("nom_entreprise", nomEntrepEditText.getText().toString(), mContext);
        Utils.saveTextFile("secteur_activite", secteurActTextView.getText().toString(), mContext);
        Utils.saveTextFile("metier", metierTextView.getText().toString(), mContext);
        Utils.saveTextFile("adresse_num", adressenumEditText.getText().toString(), mContext);
        Utils.saveTextFile("adresse_type_rue", adresseRueTextView.getText().toString(), mContext);
        Utils.saveTextFile("adresse_rue", adresseRueValueTextView.getText().toString(), mContext);
        Utils.saveTextFile("adresse_quartier", adresseQuartierEditText.getText().toString(), mContext);
        Utils.saveTextFile("ville", adressevilleTextView.getText().toString(), mContext);
        Utils.saveTextFile("telephone_mobile", gsmEditText.getText().toString(), mContext);
        Utils.saveTextFile("code_postal", codePostaleEditText.getText().toString(), mContext);
        Utils.saveTextFile("email", emailEditText.getText().toString(), mContext);
        Utils.saveTextFile("site", sitewebEditText.getText().toString(), mContext);
        Utils.saveTextFile("logo", drawableBase64, mContext);
        
    }
    /**
     * Reverses saveInfo key for key. It then turns the stored sector name back into an id to
     * refilter trades, so the trade picker and getMetierIdFromName work on the loaded form, and
     * ticks the terms box.
     */
    private void getInfo() {
        profileProTextView.setText(Utils.getTextFile("profil",mContext ));
        nomEditText.setText(Utils.getTextFile("nom",mContext ));
        prenomEditText.setText(Utils.getTextFile("prenom",mContext ));
        nomEntrepEditText.setText(Utils.getTextFile("nom_entreprise",mContext ));
        secteurActTextView.setText(Utils.getTextFile("secteur_activite",mContext ));
        metierTextView.setText(Utils.getTextFile("metier",mContext ));
        adressenumEditText.setText(Utils.getTextFile("adresse_num",mContext ));
        adresseRueTextView.setText(Utils.getTextFile("adresse_type_rue",mContext ));
        adresseRueValueTextView.setText(Utils.getTextFile("adresse_rue",mContext ));
        adresseQuartierEditText.setText(Utils.getTextFile("adresse_quartier",mContext ));
        adressevilleTextView.setText(Utils.getTextFile("ville",mContext ));
        gsmEditText.setText(Utils.getTextFile("telephone_mobile",mContext ));
        codePostaleEditText.setText(Utils.getTextFile("code_postal",mContext ));
        emailEditText.setText(Utils.getTextFile("email",mContext ));
        sitewebEditText.setText(Utils.getTextFile("site",mContext ));
        // An empty stored logo leaves the image view as it is; otherwise the Base64 is decoded at
        // full size.
        if (!Utils.getTextFile("logo",mContext ).equals("")){
            ((ImageView) (mView .findViewById(R.id.img))).setImageBitmap(getDrawableFromBase64FullSize(Utils.getTextFile("logo",mContext ), mContext));
        }
        // Example: a stored "Artisans" gives "1", and filterMetier(1) reads mMetierJsonArray[0];
        // an empty or unknown name gives "0", which keeps every trade.
        filterMetier(Integer.parseInt(getSecteurIdFromName(secteurActTextView.getText().toString())));
        checkCGU.setChecked(true);
    }
    
    /**
     * Resets the text fields and unticks the terms box; the image view and drawableBase64 are
     * reset by the caller.
     */
    private void clearTextView() {
        profileProTextView.setText("");
        nomEditText.setText("");
        prenomEditText.setText("");
        nomEntrepEditText.setText("");
        secteurActTextView.setText("");
        metierTextView.setText("");
        adressenumEditText.setText("");
        adresseRueTextView.setText("");
        adresseRueValueTextView.setText("");
        adresseQuartierEditText.setText("");
        adressevilleTextView.setText("");
        gsmEditText.setText("");
        codePostaleEditText.setText("");
        emailEditText.setText("");
        sitewebEditText.setText("");
        checkCGU.setChecked(false);
    }
    /**
     * Writes null under every key that saveInfo uses; a null "telephone_mobile" is what makes
     * onCreateView show the add panel next time.
     */
    private void clearInfo() {
        
        Utils.saveTextFile("profil", null, mContext);
        Utils.saveTextFile("nom", null, mContext);
        Utils.saveTextFile("prenom", null, mContext);
        Utils.saveTextFile("nom_entreprise", null, mContext);
        Utils.saveTextFile("secteur_activite", null, mContext);
        Utils.saveTextFile("metier", null, mContext);
        Utils.saveTextFile("adresse_num", null, mContext);
        Utils.saveTextFile("adresse_type_rue", null, mContext);
        Utils.saveTextFile("adresse_rue", null, mContext);
        Utils.saveTextFile("adresse_quartier", null, mContext);
        Utils.saveTextFile("ville", null, mContext);
        Utils.saveTextFile("telephone_mobile", null, mContext);
        Utils.saveTextFile("code_postal",null, mContext);
        Utils.saveTextFile("email", null, mContext);
        Utils.saveTextFile("site", null, mContext);
        Utils.saveTextFile("logo", null, mContext);
        
    }
    
    /**
     * Required fields are profile, surname, first name, sector, trade, street number, street type,
     * street name, town and phone. Company name, district, postal code, email and site may stay
     * empty. It stops at the first empty field and prints a label to standard output.
     */
    private Boolean verification() {
        if(profileProTextView.getText().toString().length()==0){
           System.out.println("profileProTextView"); 
           return false;
        }else if(nomEditText.getText().toString().length()==0){
            System.out.println("nomEditText"); 
            return false;
        }else if(prenomEditText.getText().toString().length()==0){
            System.out.println("prenomEditText"); 
            return false;
        }else if(secteurActTextView.getText().toString().length()==0){
            System.out.println("nomEntrepEditText"); 
            return false;
        }else if(metierTextView.getText().toString().length()==0){
            System.out.println("metierTextView"); 
            return false;
        }else if(adressenumEditText.getText().toString().length()==0){
            System.out.println("adressenumEditText"); 
            return false;
        }else if(adresseRueTextView.getText().toString().length()==0){
            System.out.println("adresseRueTextView"); 
            return false;
        }else if(adresseRueValueTextView.getText().toString().length()==0){
            System.out.println("adresseRueValueTextView"); 
            return false;
        }else if(adressevilleTextView.getText().toString().length()==0){
            System.out.println("adressevilleTextView"); 
            return false;
        }else if(gsmEditText.getText().toString().length()==0){
            System.out.println("gsmEditText"); 
            return false;
        }else{
            
            return true;
        }
        
    }
    /**
     * Expects an object with a "response" array. The list is cleared only after both lookups
     * succeed, so a bad reply keeps the previous towns, but a non-object element met mid-loop
     * leaves a partial list.
     */
    private void parseLocalites(String response) {
        JSONObject localite;
        try {
            localite = new JSONObject(response);
            JSONArray lcsJsonArray = localite.getJSONArray("response");
            localitesArrayList.clear();
            for (int i = 0; i < lcsJsonArray.length(); i++) {
                localitesArrayList.add(lcsJsonArray.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Linear search for an exact match on "localite" that returns the first match's "code". It
     * gives null when nothing matches, including for empty text, and an entry lacking the keys is
     * logged and skipped.
     */
    private String getLocaliteIdFromName(String localiteName) {
        if (localitesArrayList != null)
            for (int i = 0; i < localitesArrayList.size(); i++)
                try {
                    if (localitesArrayList.get(i).getString("localite").equals(localiteName))
                        return localitesArrayList.get(i).getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

        return null;
    }
    
    /**
     * Replaces mMetierJsonArray only when the reply parses. On failure the previous array stays,
     * and metiersArrayList is not rebuilt either way.
     */
    private void parseMetier(String response ) {
        JSONObject metier;
        try {
            metier = new JSONObject(response);
            mMetierJsonArray = metier.getJSONArray("response");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    // secteurnum 0 keeps every metier, otherwise only those of the given secteur (1-based)
    private void filterMetier(int secteurnum) {
        try{
            // Cleared first, so a failure part way leaves a partial or empty list. Any exception
            // is swallowed: with four sectors, secteurnum 5 asks for index 4 and throws
            // JSONException, and a null mMetierJsonArray throws NullPointerException.
            metiersArrayList.clear();
            JSONArray secteurMetiers;
            if(secteurnum==0){
                for (int i=0; i < mMetierJsonArray.length(); i++) {
                    secteurMetiers = mMetierJsonArray.getJSONArray(i);
                    for (int j = 0; j < secteurMetiers.length(); j++) {
                        metiersArrayList.add(secteurMetiers.getJSONObject(j));
                    }
                }
            }else{
                // Turns the 1-based sector id into the array index: 3 reads mMetierJsonArray[2].
                secteurMetiers = mMetierJsonArray.getJSONArray(secteurnum-1);
                for (int j = 0; j < secteurMetiers.length(); j++) {
                    metiersArrayList.add(secteurMetiers.getJSONObject(j));
                }
            }
        }catch(Exception ex){
            
        }
    }
    
    /**
     * Same lookup as for towns, but on "fonction" over the filtered trade list; a trade belonging
     * to another sector gives null.
     */
    private String getMetierIdFromName(String metierName) {
        if (metiersArrayList != null)
            for (int i = 0; i < metiersArrayList.size(); i++)
                try {
                    if (metiersArrayList.get(i).getString("fonction").equals(metierName))
                        return metiersArrayList.get(i).getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

        return null;
    }
    /**
     * Returns the position plus one as text, or "0" for any name not in the list, including the
     * empty string; for example "Professions Libérales" gives "3".
     */
    private String getSecteurIdFromName(String secteurName){
        if (activitesNames != null){
            for (int i = 0; i < activitesNames.length; i++){
                if (activitesNames[i].equals(secteurName))
                    return String.valueOf(i+1);
            }
        }


    return "0";

    }

    /**
     * Dispatches the rows registered in initViews to their picker dialog or to the image chooser.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.type:
            // The chosen label is copied as-is into profileProTextView.
            final String [] names = new String[] {
                "Professionnel Indépendant", "Gérant Société"
            };
            Builder alertadd = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                alertadd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
            } else {
                alertadd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar));
            }
            LayoutInflater factory = getActivity().getLayoutInflater();
            final View view = factory.inflate(R.layout.list, null);

            alertadd.setView(view);
            alertadd.setTitle("Profil  pro");
            
            final ListView lv1 = (ListView) view.findViewById(R.id.listView1);
            
            lv1.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.adapter_spinner, names));

           
            // The dialog is shown first so the item listener can capture it and dismiss it after a
            // choice.
            final AlertDialog dialog = alertadd.show();
            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int postion, long id) {
                    profileProTextView.setText(names[postion]);
                    dialog.dismiss();
                }
            });

            break;
        case R.id.secteurActivity:
            secteurDialog();
            break;
        case R.id.metierRL:
            // The trade picker opens only when the filtered list has entries; otherwise a toast
            // asks for a sector first.
            if (!(metiersArrayList == null || metiersArrayList.size() == 0))
                metierDialog();
            else
                com.zenlenor.library.common.Utils.showToastOnUIThread(getActivity(), "Veuillez choisir un secteur d'activité.");
            break;
        case R.id.ville:
            localiteDialog();
            break;
        case R.id.adresseRue:
            rueDialog();
            break;
            
        // Opens a chooser for any image type; request code 1 is what onActivityResult matches.
        case R.id.imageupload:
            Intent photoPickerIntent = new Intent();

            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

            startActivityForResult(Intent.createChooser(photoPickerIntent, "Choisir logo"), 1);
            break;
        default:
            break;
        }
    }
    
    
    
    /**
     * Only request code 1 is handled, and only when a result Intent came back; resultCode is not
     * consulted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

         if (data != null) {
            switch (requestCode) { 
            case 1:
                Uri uriSelectedImage = data.getData();
                // Resolves the returned content Uri to a file path, because decodeFile reads EXIF
                // data and bytes from a File.
                String path = getAbsolutePath(uriSelectedImage);
                // a picture the media store doesn't know, or a file that can't be read, keeps the logo
                if (path == null)
                    break;
                File file = new File(path);
                // Returns a bitmap downsampled to about 2048 px on its longest side and turned
                // upright from EXIF data, or null.
                Bitmap bm = decodeFile(getActivity(), file);
                if (bm == null)
                    break;

                ((ImageView) (mView .findViewById(R.id.img))).setImageBitmap(bm);

                // Encoded now but sent only with the next add or modify; it is saved locally only
                // after an OK reply makes saveInfo run.
                drawableBase64 = BitMapToString(bm);

                break;
            }
        }
    
        
    }
    
   

    
    /**
     * From KitKat on, the last path segment is treated as a media id, with anything before a colon
     * dropped, and the images table is queried by _ID for the DATA path. Older versions query the
     * returned Uri directly. Null means no row was found.
     */
    public String getAbsolutePath(Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {            
            
            String id = uri.getLastPathSegment();
            // For a segment like "image:42" the id becomes "42"; a segment without a colon is used
            // whole.
            if (id.contains(":")) {
                id = id.split(":")[1];
            }
            final String[] imageColumns = {MediaStore.Images.Media.DATA};
            final String imageOrderBy = null;

            // The images table is chosen by storage state, so a picture on external storage is
            // found only while that storage is mounted.
            Uri tempUri = getUri();

            Cursor imageCursor = getActivity().getContentResolver().query(tempUri, imageColumns, MediaStore.Images.Media._ID + "=?", new String[] {id}, imageOrderBy);

            // The cursor is closed on both the found and the not-found path before returning.
            if (imageCursor != null && imageCursor.moveToFirst()) {
                String filePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                imageCursor.close();
                return filePath;
            }

            if (imageCursor != null)
                imageCursor.close();
            return null;
        }else {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // DATA column.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String filePath = cursor.getString(column_index);
                cursor.close();
                return filePath;
            } else
                return null;
        }
    }
    
    /**
     * Picks the external images table when external storage is mounted, and the internal table
     * otherwise.
     */
    private Uri getUri() {
        String state = Environment.getExternalStorageState();
        if(!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
    /**
     * Longest side, in pixels, above which decodeFile asks BitmapFactory to subsample.
     */
    private static final int IMAGE_MAX_SIZE = 2048;
    /**
     * Decodes in two passes: first the bounds only, to choose a power-of-two sample size, then the
     * real decode at that size, followed by EXIF rotation. An unreadable EXIF leaves the
     * orientation at 0, which means no rotation.
     */
    @SuppressWarnings("resource")
    public static Bitmap decodeFile(Context context, File file) {

        int orientation = 0;

        try {
            ExifInterface exifInterface;
            exifInterface = new ExifInterface(file.getPath());
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth and
        // outHeight.
        o.inJustDecodeBounds = true;

        int scale = 1;
        Bitmap output = null;
        try {
            FileInputStream stream = new FileInputStream(file);
            BitmapFactory.decodeStream(stream, null, o);
            stream.close();

            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                double d = Math.max(o.outHeight, o.outWidth);
                double e = IMAGE_MAX_SIZE / d;
                // Computes 2 to the power of the rounded log2(d/2048). A 4096 px side gives log2 2
                // = 1, so scale 2 and 2048 px. 6000 px gives about 1.55, rounded to 2, so scale 4
                // and 1500 px. 2800 px gives about 0.45, rounded to 0, so scale 1 and the image
                // stays 2800 px.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(e) / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A fresh stream is needed because the bounds pass has already consumed the first one.
            stream = new FileInputStream(file);
            output = BitmapFactory.decodeStream(stream, null, o2);
            // Rotation runs on the subsampled bitmap, which keeps the rotated copy small.
            output = rotateImageIfNecessary(orientation, output);
            stream.close();

            return output;

        } catch (Exception e) {
            e.printStackTrace();
            return output;
        }
    }

    /**
     * Maps the three EXIF rotate codes to 90, 180 or 270 degrees. Every other code, including
     * normal and the flipped variants, returns src unchanged.
     */
    public static Bitmap rotateImageIfNecessary(int orientation, Bitmap src) {
        int degree = 0;
        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
          
        }

        if (degree != 0) {
            try {

                int w = src.getWidth();
                int h = src.getHeight();
                Matrix mtx = new Matrix();
                mtx.postRotate(degree);
                // Builds a rotated copy, so width and height swap for 90 and 270 degrees.
                return Bitmap.createBitmap(src, 0, 0, w, h, mtx, false);
            } catch (OutOfMemoryError e) {

                // If memory runs out while building the copy, the unrotated source is returned
                // instead.
                return src;
            }
        } 

        return src;

    }
    /**
     * Compresses to JPEG at quality 100 and encodes with Base64.DEFAULT flags, which insert line
     * breaks. An OutOfMemoryError during encoding retries at quality 50, and other exceptions
     * return null.
     */
    public String BitMapToString(Bitmap bitmap) {
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = null;
        try {
            // A garbage collection is requested before allocating the large encoded string.
            System.gc();
            temp = Base64.encodeToString(b, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // A new stream is used so the retry does not append to the bytes of the first attempt.
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            b = baos.toByteArray();
            temp = Base64.encodeToString(b, Base64.DEFAULT);
            Log.e("EWN", "Out of memory error catched");
        }

        return temp;
    }
    
    /**
     * Reads the DATA column for the Uri through an activity-managed cursor, which the activity
     * closes, so no close is done here.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    /**
     * Encodes raw bytes with the same Base64.DEFAULT flags that BitMapToString uses.
     */
    public static String encodeImage(byte[] imageByteArray) {
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * Choosing a sector refilters the trade list and empties the chosen trade, since the old trade
     * may belong to another sector.
     */
    private void secteurDialog() {
        Builder alertadd = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            alertadd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        } else {
            alertadd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar));
        }
        LayoutInflater factory = getActivity().getLayoutInflater();
        final View view = factory.inflate(R.layout.list, null);

        alertadd.setView(view);
        alertadd.setTitle("Secteur d'activité");
        
        final ListView lv1 = (ListView) view.findViewById(R.id.listView1);
        
        lv1.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.adapter_spinner, activitesNames));

       
        final AlertDialog dialog = alertadd.show();
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                secteurActTextView.setText(activitesNames[pos]);
                Log.i("Acitvity id", getSecteurIdFromName(activitesNames[pos]));
                // Example: picking "Services" gives "4", and filterMetier(4) reads
                // mMetierJsonArray[3].
                filterMetier(Integer.parseInt(getSecteurIdFromName(activitesNames[pos])));
                metierTextView.setText("");
                dialog.dismiss();
                
                
            }
        });
    }
    
    /**
     * Offers three fixed street-type labels, and the picked one is sent as "adresse_type_rue".
     */
    private void rueDialog() {
        final String [] namesRue = new String[] {
                "Av.", "Rue", "Blv."
            };
        Builder alertadd = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            alertadd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        } else {
            alertadd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar));
        }
        LayoutInflater factory = getActivity().getLayoutInflater();
        final View view = factory.inflate(R.layout.list, null);

        alertadd.setView(view);
        alertadd.setTitle("Type de voie");
        
        final ListView lv1 = (ListView) view.findViewById(R.id.listView1);
        
        lv1.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.adapter_spinner, namesRue));

       
        final AlertDialog dialog = alertadd.show();
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                adresseRueTextView.setText(namesRue[pos]);
                dialog.dismiss();
                
                
            }
        });
    }
    
    /**
     * Lists localitesArrayList through SpinnerAdapter, and the picked town's "localite" name goes
     * into the town field for later conversion to its code.
     */
    private void localiteDialog() {
      
        Builder alertadd = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            alertadd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        } else {
            alertadd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar));
        }
        LayoutInflater factory = getActivity().getLayoutInflater();
        final View view = factory.inflate(R.layout.list, null);

        alertadd.setView(view);
        alertadd.setTitle("Ville");
        
        final ListView lv1 = (ListView) view.findViewById(R.id.listView1);
        
        lv1.setAdapter(new SpinnerAdapter(mContext, localitesArrayList));

       
        final AlertDialog dialog = alertadd.show();
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int postion, long id) {
                try {
                    // The clicked position indexes localitesArrayList directly, which relies on
                    // SpinnerAdapter showing its rows in list order.
                    adressevilleTextView.setText(localitesArrayList.get(postion).getString("localite"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
    }
    
    /**
     * Same as the town picker, but over the filtered trade list, storing the trade's "fonction".
     */
    private void metierDialog() {
        Builder alertadd = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            alertadd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        } else {
            alertadd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar));
        }
        LayoutInflater factory = getActivity().getLayoutInflater();
        final View view = factory.inflate(R.layout.list, null);

        alertadd.setView(view);
        alertadd.setTitle("Metier");
        
        final ListView lv1 = (ListView) view.findViewById(R.id.listView1);
        
        lv1.setAdapter(new SpinnerAdapter(mContext, metiersArrayList));
       
        final AlertDialog dialog = alertadd.show();
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int postion, long id) {
                try {
                    // The position indexes metiersArrayList, the same list that
                    // getMetierIdFromName searches when sending.
                    metierTextView.setText(metiersArrayList.get(postion).getString("fonction"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
    }
    
    /**
     * Decodes the stored logo without any subsampling. A null input, malformed Base64 or any
     * exception returns null, and bytes that are not an image also give null from decodeByteArray.
     */
    public static Bitmap getDrawableFromBase64FullSize(String base64, Context mContext) {

        if (base64 == null)
            return null;
        Bitmap drawable = null;

        try {
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);

            drawable = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            return drawable;
        } catch (Exception e) {
            return null;
        }

    }
    
    /**
     * Scales each axis separately; note the height argument comes first. For a 400x200 bitmap
     * resized to newHeight 100 and newWidth 100, the factors are 0.25 across and 0.5 down.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();

        int height = bm.getHeight();

        


        // CREATE A MATRIX FOR THE MANIPULATION

        Matrix matrix = new Matrix();

        // RESIZE THE BIT MAP

        matrix.postScale(((float)newWidth) / width, ((float)newHeight) / height);

        // "RECREATE" THE NEW BITMAP

        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);


        return resizedBitmap;

    }
    
    /**
     * setContentView is called after show(), and the view lookups come after that, so they find
     * the buttons of the custom layout. Tapping outside dismisses the dialog without sending
     * anything.
     */
    public void getDialogDelete(Context context) {
        final android.app.AlertDialog adb = new android.app.AlertDialog.Builder(context).create();
        adb.show();
        adb.setContentView(R.layout.pop_up_dialog_sms);
        adb.setCanceledOnTouchOutside(true);
        ((TextView) adb.findViewById(R.id.txt_appel)).setText("Voules-vous vraiment supprimer cette fiche ?");

        ((Button) adb.findViewById(R.id.btn_annuler)).setText("Non");
        ((Button) adb.findViewById(R.id.btn_appeler)).setText("Oui");

        ((Button) adb.findViewById(R.id.btn_annuler)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adb.dismiss();
            }
        });
        ((Button) adb.findViewById(R.id.btn_appeler)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole form must still pass verification even though only the phone number is
                // sent.
                if(verification()){
                    System.out.println("SAMI TRUE");
                    
                        progress.show();
                    final WSTask wst = new WSTask(getString(R.string.URL_DELETE), new NetworkJobCallBack() {
                       
                        @Override
                        public void onBackPressed() {
                        }
    
                        @Override
                        public void networkCallStarted() {
                        }
    
                        @Override
                        public void networkCallFinished(String result) {
                            System.out.println("SAMI RESPONSE : "+result+ " // CLOSE");
                            progress.dismiss();
                            JSONObject resultObj;
                            try {
                                resultObj = new JSONObject(result);
                                // An OK status clears both the stored and the shown values,
                                // returns to the add panel, and resets the image and the pending
                                // logo.
                                if (resultObj.getJSONObject("header").getString("status").equals("OK")) {
                                    clearInfo();
                                    clearTextView();
                                    
                                    mView.findViewById(R.id.rlAjouter).setVisibility(View.VISIBLE);
                                    mView.findViewById(R.id.rlModifier).setVisibility(View.GONE);
                                    ((ImageView) (mView .findViewById(R.id.img))).setImageResource(R.drawable.default_img);
                                    
                                    drawableBase64 = "";
                                }
                                Toast.makeText(mContext, resultObj.getJSONObject("header").getString("message"), Toast.LENGTH_LONG).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
    
                        @Override
                        public void networkCallFailed() {
                            if (isAdded())
                            {
                                progress.dismiss();
                            }
                            com.zenlenor.library.common.Utils.showToastOnUIThread(mContext,
                                    "Une erreur s'est produite, veuillez réessayer.");
                            
                        }
                    }, mContext);
                    
                    // The listing is identified by the phone number currently in the field, not by
                    // the stored one.
                    RequestParams params = new RequestParams();
                    params.put("telephone_mobile", gsmEditText.getText().toString());
                    wst.post(params, new Header[0]);
                    
                }else{
                    Toast.makeText(mContext, mContext.getResources().getText(R.string.verification), Toast.LENGTH_LONG).show();
                }

    
                // The confirmation closes right away, whether the request was sent or the check
                // failed.
                adb.dismiss();
            }
        });
    }
    
    
    /**
     * Which remote list the pending load fetches; setUpLayout reads it to choose the parser and to
     * chain towns to trades.
     */
    private Url mUrl;
    /**
     * The most recent load task, kept so setUpLayout can compare a reply with this task's result.
     */
    private WSTask mLoadTask;
    
    /**
     * The two remote lists, fetched in this order by the chain in setUpLayout.
     */
    enum Url {
        URL_LOCALITES,
        URL_FONCTIONS,
    }
    
    /**
     * Builds a WSTask with this fragment as its callback and stores it both as the inherited
     * mWSTask and as mLoadTask. It then starts the fetch and only after that calls the base init.
     */
    private void prepareURL(String url) {
        mWSTask = new WSTask(url, this, getActivity());
        mLoadTask = mWSTask;
        mWSTask.getRemoteContent();
        super.init();
    }
    
}
