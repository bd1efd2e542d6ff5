package com.obbera.mtpro.beans;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The about text shown on the help screen.
 */
public class Apropos {

    private String titre;
    private String description;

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

    /**
     * Returns null on a non-OK status or on any JSON error, including one missing field.
     * "response" is one object here, so the list holds exactly one entry.
     */
    public static ArrayList<Apropos> parse(String data) {
        ArrayList<Apropos> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);

            JSONObject entete = jsonObject.getJSONObject("header");
            String status = entete.getString("status");

            if (status.equalsIgnoreCase("OK")) {
                JSONObject reponse = jsonObject.getJSONObject("response");
                Apropos apropos = new Apropos();
                apropos.setTitre(reponse.getString("titre"));
                apropos.setDescription(reponse.getString("description"));
                list.add(apropos);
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
