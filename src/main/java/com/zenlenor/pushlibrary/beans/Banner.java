/*
 * Holds one banner ad's image, start and expiry strings, link and link type, and builds the list
 * of live banners for one zone from a JSON ads response. parse reads header.status, then
 * response.Zones, and keeps only the zones whose idZone matches. Each listBannieres entry in those
 * zones becomes a Banner.
 */
package com.zenlenor.pushlibrary.beans;

import com.zenlenor.pushlibrary.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Banner {

	private String banniere, dateDeDebut, dateExpiration, url, type;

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

	@Override
	public String toString() {
		return "Banner [banniere=" + banniere + ", dateDeDebut=" + dateDeDebut + ", dateExpiration=" + dateExpiration + ", url=" + url
				+ ", type=" + type + "]";
	}

	/**
	 * Never returns null. The list is empty when the status is not OK (case ignored), when no zone
	 * id matches exactly, or when the JSON is malformed. A JSON error partway through keeps the
	 * banners already added, and zones that share the id all add to one list.
	 */
	public static ArrayList<Banner> parse(String response, String idBannerZone) {
		ArrayList<Banner> banners = new ArrayList<Banner>();
		try {
			JSONObject mainObject = new JSONObject(response);
			JSONObject mainHeaderJsonObject = mainObject.getJSONObject("header");
			if (mainHeaderJsonObject.getString("status").equalsIgnoreCase("OK")) {
				JSONArray zonesArray = mainObject.getJSONObject("response").getJSONArray("Zones");
				for (int h = 0; h < zonesArray.length(); h++) {
					JSONObject zoneObject = zonesArray.getJSONObject(h);
					if (zoneObject.getString("idZone").equals(idBannerZone)) {
						JSONArray bannieres = zoneObject.getJSONArray("listBannieres");
						for (int j = 0; j < bannieres.length(); j++) {
							JSONObject banner = bannieres.getJSONObject(j);
							Banner b = new Banner();
							b.setBanniere(banner.getString("banniere"));
							b.setDateDeDebut(banner.getString("dateDeDebut"));
							b.setDateExpiration(banner.getString("dateExpiration"));
							// The JSON key type_url fills the type field.
							b.setType(banner.getString("type_url"));
							b.setUrl(banner.getString("url"));
							// Entries whose expiry string Utils.isBannerOutdated flags are
							// dropped: three entries with one flagged give a list of two.
							if (!Utils.isBannerOutdated(b.getDateExpiration()))
								banners.add(b);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return banners;

	}

}
