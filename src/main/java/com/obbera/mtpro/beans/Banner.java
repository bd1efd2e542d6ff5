/*
 * Banner bean plus a static parse that reads a JSON reply, finds every zone whose idZone matches,
 * builds one Banner per entry in its listBannieres and keeps those whose expiration has not
 * passed. A non-OK status, no matching zone or malformed JSON yields an empty list, never null.
 * The list is not cleared when a JSONException is caught, so an error part way through returns the
 * banners gathered before it.
 */
package com.obbera.mtpro.beans;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Banner {

    private String banniere;
    /**
     * type_url starts as an empty string rather than null, matching the fallback parse uses when
     * the key is missing.
     */
    private String type_url = "";
    private String dateDeDebut;

    private String dateExpiration;

    private String url;

    private String type;

    private String action_type_device;

    public String getTypeUrl() {
        return type_url;
    }

    public void setTypeUrl(String type_url) {
        this.type_url = type_url;
    }

    public String getBanniere() {
        return banniere;
    }

    public void setBanniere(String banniere) {
        this.banniere = banniere;
    }

    public String getDateDeDebut() {
        return dateDeDebut;
    }

    public void setDateDeDebut(String dateDeDebut) {
        this.dateDeDebut = dateDeDebut;
    }

    public String getDateExpiration() {
        return dateExpiration;
    }

    public void setDateExpiration(String dateExpiration) {
        this.dateExpiration = dateExpiration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getAction_type_device() {
        return action_type_device;
    }

    public void setAction_type_device(String action_type_device) {
        this.action_type_device = action_type_device;
    }

    @Override
    public String toString() {
        // type_url and action_type_device are left out of this text.
        return "Banner [banniere=" + banniere + ", dateDeDebut=" + dateDeDebut
                + ", dateExpiration=" + dateExpiration + ", url=" + url
                + ", type=" + type + "]";
    }

    public static ArrayList<Banner> parse(String data, String idZone) {
        ArrayList<Banner> banniereList = new ArrayList<Banner>();

        try {
            JSONObject jsonObject = new JSONObject(data);

            // Missing "header" or "status" throws, and parse then returns the still empty list.
            JSONObject entete = jsonObject.getJSONObject("header");
            String status = entete.getString("status");

            // The status is compared case-insensitively, so "ok" also passes.
            if (status.equalsIgnoreCase("OK")) {
                JSONObject response = jsonObject.getJSONObject("response");
                JSONArray zonesArray = response.getJSONArray("Zones");
                for (int i = 0; i < zonesArray.length(); i++) {
                    JSONObject zone = zonesArray.getJSONObject(i);
                    String zoneId = zone.getString("idZone");
                    // Zone ids are compared as strings with equals. Banners from every zone
                    // sharing the id are appended, in order.
                    if (zoneId.equals(idZone)) {
                        JSONArray listBannieres = zone
                                .getJSONArray("listBannieres");
                        for (int j = 0; j < listBannieres.length(); j++) {
                            JSONObject survey = listBannieres.getJSONObject(j);
                            Banner banniere = new Banner();
                            // These five keys are required: a missing one throws a JSONException
                            // that ends the whole parse. The two optional keys below fall back to
                            // an empty string instead.
                            banniere.setBanniere(survey.getString("banniere"));
                            banniere.setDateDeDebut(survey
                                    .getString("dateDeDebut"));
                            banniere.setDateExpiration(survey
                                    .getString("dateExpiration"));
                            banniere.setType(survey.getString("type"));
                            banniere.setUrl(survey.getString("url"));
                            try {
                                banniere.setTypeUrl(survey.getString("type_url"));
                            } catch (Exception e) {
                                banniere.setTypeUrl("");
                            }

                            try {
                                banniere.setAction_type_device(survey.getString("action_type_device"));
                            } catch (Exception e) {
                                banniere.setAction_type_device("");
                            }


                            // Only banners not yet expired are kept
                            String dateExpiration = banniere.getDateExpiration();
                            // An expiration day D parses to midnight at the start of D in the
                            // default time zone. The test keeps the banner only while now is at or
                            // before that instant, so it is kept through the day before D and
                            // dropped from the first moment of D. An unparseable date skips only
                            // this banner and the loop goes on.
                            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                            Date now = new Date();
                            try {
                                if (now.compareTo(df.parse(dateExpiration)) <= 0) {
                                    banniereList.add(banniere);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }


                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return banniereList;
    }
}
