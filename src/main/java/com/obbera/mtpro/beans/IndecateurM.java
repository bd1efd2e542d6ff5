/*
 * Holds one market indicator and builds a list of them from a server reply. parse accepts the
 * reply only when header.status equals OK in any case. Each element of the response array becomes
 * one IndecateurM with six string fields, including the figure and its unit. Any failure makes the
 * whole result null.
 */
package com.obbera.mtpro.beans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A market indicator: a figure with its unit.
 */
public class IndecateurM implements java.io.Serializable {

    private String title;
    private String description;
    private String date;
    private String image;
    /**
     * The figure is kept as the string the reply gave, together with its unit, so no number
     * parsing or rounding happens here; e.g. a value of "12,5" stays "12,5".
     */
    private String chiffre;
    private String unite;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getChiffre() {
        return chiffre;
    }

    public void setChiffre(String chiffre) {
        this.chiffre = chiffre;
    }

    public String getUnite() {
        return unite;
    }

    public void setUnite(String unite) {
        this.unite = unite;
    }

    /**
     * Returns null on a non-OK status or on any JSON error, including one missing field.
     */
    public static ArrayList<IndecateurM> parse(String data) {
        // An empty response array gives an empty list; null means a bad status or a malformed
        // reply.
        ArrayList<IndecateurM> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);

            JSONObject entete = jsonObject.getJSONObject("header");
            String status = entete.getString("status");

            if (status.equalsIgnoreCase("OK")) {
                JSONArray response = jsonObject.getJSONArray("response");
                for (int i = 0; i < response.length(); i++) {
                    JSONObject reponse = response.getJSONObject(i);
                    IndecateurM indecateurM = new IndecateurM();
                    indecateurM.setTitle(reponse.getString("title"));
                    indecateurM.setDescription(reponse.getString("description"));
                    indecateurM.setDate(reponse.getString("date"));
                    indecateurM.setImage(reponse.getString("image"));
                    indecateurM.setChiffre(reponse.getString("chiffre"));
                    // A missing "unite", or any other missing key, throws, so no partial list is
                    // ever returned.
                    indecateurM.setUnite(reponse.getString("unite"));
                    list.add(indecateurM);
                }
            } else {
                list = null;
            }
        } catch (JSONException e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }
}
