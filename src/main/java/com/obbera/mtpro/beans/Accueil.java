/*
 * Holds one news article and turns a server reply into a list of them. parse accepts the reply
 * only when header.status equals OK, ignoring case. It then builds one Accueil per entry of the
 * response array, copying six string fields through the setters. Instances are Serializable, which
 * lets a list be put in an Intent or Bundle as an extra.
 */
package com.obbera.mtpro.beans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news article of the rubric, with its list and detail images.
 */
public class Accueil implements java.io.Serializable {

    /**
     * parse fills each field from the JSON key of the same name; apart from that, only the setters
     * write them.
     */
    private String id;
    private String title;
    private String description;
    private String date;
    private String image;
    private String imageDetail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getImageDetail() {
        return imageDetail;
    }

    public void setImageDetail(String imageDetail) {
        this.imageDetail = imageDetail;
    }

    /**
     * Returns null on a non-OK status or on any JSON error, including one missing field.
     */
    public static ArrayList<Accueil> parse(String data) {
        // Starts empty, so an OK reply with an empty response array gives an empty list, not null.
        ArrayList<Accueil> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);

            JSONObject entete = jsonObject.getJSONObject("header");
            String status = entete.getString("status");

            // A status such as "ok" passes; anything else, e.g. "KO", makes the result null.
            if (status.equalsIgnoreCase("OK")) {
                JSONArray response = jsonObject.getJSONArray("response");
                for (int i = 0; i < response.length(); i++) {
                    JSONObject reponse = response.getJSONObject(i);
                    Accueil accueil = new Accueil();
                    accueil.setId(reponse.getString("id"));
                    accueil.setTitle(reponse.getString("title"));
                    accueil.setDescription(reponse.getString("description"));
                    accueil.setDate(reponse.getString("date"));
                    accueil.setImage(reponse.getString("image"));
                    // getString throws on a missing key, so one incomplete entry discards the
                    // whole list, not only that entry.
                    accueil.setImageDetail(reponse.getString("imageDetail"));
                    list.add(accueil);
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
