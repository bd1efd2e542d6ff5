/*
 * Holds one publication and parses a server reply into a list of them. A reply counts only when
 * header.status equals OK, ignoring case, and each response element yields a title, a code and a
 * url. Unlike the news, agenda and indicator beans, this class is not Serializable.
 */
package com.obbera.mtpro.beans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A publication of the rubric: its title, code and document URL.
 */
public class Publication {

    private String title;
    private String code;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null on a non-OK status or on any JSON error, including one missing field.
     */
    public static ArrayList<Publication> parse(String data) {
        // An OK reply with no entries gives an empty list. A non-OK status or any JSON error gives
        // null, and the error is also printed.
        ArrayList<Publication> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);

            JSONObject entete = jsonObject.getJSONObject("header");
            String status = entete.getString("status");

            if (status.equalsIgnoreCase("OK")) {
                JSONArray response = jsonObject.getJSONArray("response");
                for (int i = 0; i < response.length(); i++) {
                    JSONObject reponse = response.getJSONObject(i);
                    Publication publication = new Publication();
                    publication.setTitle(reponse.getString("title"));
                    publication.setCode(reponse.getString("code"));
                    // The url is stored as given; nothing checks that it is absolute or reachable.
                    publication.setUrl(reponse.getString("url"));
                    list.add(publication);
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
