/*
 * Holds a number, a label and a message. The static parse reads these from a JSON reply and
 * returns a list with exactly one Numero when the header status is OK. A non-OK status, or any
 * missing key, yields null.
 */
package com.obbera.mtpro.beans;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Numero {

    private String numero;
    private String libelle;
    private String message;


    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Numero() {
        super();
    }

    public Numero(String numero, String libelle, String message) {
        super();
        this.numero = numero;
        this.libelle = libelle;
        this.message = message;
    }

    public static ArrayList<Numero> parse(String data) {
        ArrayList<Numero> numeroList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);

            JSONObject entete = jsonObject.getJSONObject("header");
            String status = entete.getString("status");

            if (status.equalsIgnoreCase("OK")) {
                // Fails with a JSONException when "response" is absent
                jsonObject.getString("response");
                Numero r;

                r = new Numero();

                // The three values are read from the root object, beside "header" and "response",
                // not from inside "response".
                r.setLibelle(jsonObject.getString("libelle"));
                r.setMessage(jsonObject.getString("message"));
                r.setNumero(jsonObject.getString("numero"));

                numeroList.add(r);

            } else {
                numeroList = null;
            }
        } catch (JSONException e) {
            numeroList = null;
            e.printStackTrace();
        }
        return numeroList;
    }
}
