/*
 * Holds one agenda event and parses a server reply into a list of them. The header status must be
 * OK, ignoring case, and each entry of the response array gives one Agenda with its title,
 * description and date strings. The class is Serializable, like the news article.
 */
package com.obbera.mtpro.beans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An agenda event; its date is yyyy-MM-dd.
 */
public class Agenda implements java.io.Serializable {

    private String title;
    private String description;
    private String date;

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

    /**
     * Returns null on a non-OK status or on any JSON error, including one missing field.
     */
    public static ArrayList<Agenda> parse(String data) {
        // An OK reply with no entries gives an empty list, while a wrong status or any JSON error
        // gives null, so callers must check for null before iterating.
        ArrayList<Agenda> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);

            JSONObject entete = jsonObject.getJSONObject("header");
            String status = entete.getString("status");

            if (status.equalsIgnoreCase("OK")) {
                JSONArray response = jsonObject.getJSONArray("response");
                for (int i = 0; i < response.length(); i++) {
                    JSONObject reponse = response.getJSONObject(i);
                    Agenda agenda = new Agenda();
                    agenda.setTitle(reponse.getString("title"));
                    agenda.setDescription(reponse.getString("description"));
                    // The date is copied as text; nothing here checks its format.
                    agenda.setDate(reponse.getString("date"));
                    list.add(agenda);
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
