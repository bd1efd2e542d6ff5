/*
 * Holds the title and URL of one downloadable document; it has no parser, and being Serializable
 * it can be stored in a Bundle or an Intent.
 */
package com.obbera.mtpro.beans;

/**
 * One downloadable document of a public market.
 */
public class TelechargementMarchePub implements java.io.Serializable {

    private String titre;
    private String url;

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
