package com.obbera.mtpro.beans;

/**
 * The link that the app shares.
 */
public class Partage {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
