/*
 * Serializable bean for one public-market entry: id, title, description, a date string and its
 * list of downloads. The static parse builds these entries from a JSON reply. Unlike Banner.parse,
 * it returns null instead of an empty list when the status is not OK or any JSONException occurs.
 * Callers must therefore tell null, meaning failure, apart from an empty list, meaning OK with no
 * entries.
 */
package com.obbera.mtpro.beans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarchePublic implements java.io.Serializable {

    private String id;
    private String titre;
    private String description;
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<TelechargementMarchePub> getTelechargements() {
        return telechargements;
    }

    public void setTelechargements(ArrayList<TelechargementMarchePub> telechargements) {
        this.telechargements = telechargements;
    }

    private ArrayList<TelechargementMarchePub> telechargements;

    public static ArrayList<MarchePublic> parse(String data) {
        ArrayList<MarchePublic> events = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);

            JSONObject entete = jsonObject.getJSONObject("header");
            String status = entete.getString("status");

            if (status.equalsIgnoreCase("OK")) {
                // Here "response" must be a JSON array; an object in that place throws and the
                // result is null.
                JSONArray response = jsonObject.getJSONArray("response");
                for (int i = 0; i < response.length(); i++) {
                    JSONObject reponse = response.getJSONObject(i);
                    MarchePublic event = new MarchePublic();
                    // The four fields and the "telechargements" array are all required. One
                    // missing key discards every entry already built, because the catch sets the
                    // result to null.
                    event.setId(reponse.getString("id"));
                    event.setDescription(reponse.getString("description"));
                    // The JSON key "title" fills titre.
                    event.setTitre(reponse.getString("title"));
                    event.setDate(reponse.getString("date"));

                    ArrayList<TelechargementMarchePub> tl = new ArrayList<TelechargementMarchePub>();
                    JSONArray telechargements = reponse.getJSONArray("telechargements");
                    for (int j = 0; j < telechargements.length(); j++) {
                        TelechargementMarchePub t = new TelechargementMarchePub();
                        t.setTitre(telechargements.getJSONObject(j).getString("title"));
                        // The "pdf" value becomes the download URL that
                        // PDFDetailMarchePublicAdapter later opens.
                        t.setUrl(telechargements.getJSONObject(j).getString("pdf"));

                        tl.add(t);
                    }
                    event.setTelechargements(tl);

                    events.add(event);
                }
            } else {
                events = null;
            }
        } catch (JSONException e) {
            events = null;
            e.printStackTrace();
        }
        return events;
    }

}
