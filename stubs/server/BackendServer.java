// Stand-in for the app's backend: HTTPS on 127.0.0.1:443 (and the directory page on http port 80), answers from stubs/server/data, keeps what the app sends.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend of the app and of its two libraries, played on this machine. Paths are matched on
 * their last segment; file names in the data stand for https://www.service.example/files/NAME.
 * GET /stub/records and /stub/outbox show what was recorded and the SMS that were "sent".
 */
public class BackendServer {

	static final String DIR = "stubs/server/";
	static final String FILES = "https://www.service.example/files/";
	static final List<String> RUBRICS = Arrays.asList("sante", "juridique", "batiment", "agriculture");
	static final JSONObject records = new JSONObject();
	static final JSONArray outbox = new JSONArray();
	static final Random random = new Random();
	static boolean started;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Backend stand-in listening on 127.0.0.1:443 and :80");
	}

	/** Starts the server in this JVM, unless the port is taken: then one is already listening. */
	public static synchronized void ensureRunning() {
		if (started) return;
		try {
			start();
		} catch (BindException e) {
			// another process or class loader serves the port, unless nothing answers there
			try (Socket s = new Socket("127.0.0.1", 443)) {
			} catch (IOException refused) {
				throw new IllegalStateException("Port 443 can't be had (run as root): " + e.getMessage());
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		started = true;
	}

	static void start() throws Exception {
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(DIR + "server.p12")) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", BackendServer::handle);
		ExecutorService threads = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(threads);
		for (String k : new String[] { "categories", "listings", "activations", "articleViews" })
			records.put(k, new JSONObject());
		for (String k : new String[] { "bannerViews", "bannerClicks", "pushActions" })
			records.put(k, new JSONArray());
		server.start();
		// the yellow pages' directory site, plain http
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		web.createContext("/mobile/", x -> {
			byte[] page = Files.readAllBytes(Paths.get(DIR, "data", "directory.html"));
			x.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			x.sendResponseHeaders(200, page.length);
			x.getResponseBody().write(page);
			x.close();
		});
		web.setExecutor(threads);
		web.start();
	}

	static void handle(HttpExchange x) {
		String path = x.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			Object out;
			try {
				Map<String, String> p = new HashMap<>();
				form(x.getRequestURI().getRawQuery(), p);
				String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				if (String.valueOf(x.getRequestHeaders().getFirst("Content-Type")).contains("urlencoded")) form(body, p);
				if (path.startsWith("/files/")) {
					out = Files.readAllBytes(Paths.get(DIR, "data/files", name));
					type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf" : "text/html; charset=utf-8";
				} else synchronized (records) {
					out = answer(name, p).toString();
				}
			} catch (NoSuchFileException e) {
				code = 404;
				out = nok("Introuvable : " + path);
			} catch (IllegalArgumentException e) {
				out = nok(e.getMessage());
			} catch (Exception e) {
				code = 500;
				out = nok(String.valueOf(e));
			}
			byte[] bytes = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(code, bytes.length);
			x.getResponseBody().write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		x.close();
	}

	static Object answer(String name, Map<String, String> p) throws Exception {
		JSONObject app = read("app");
		switch (name) {
		case "actualites": return ok(list("news", p));
		case "agenda": return ok(list("agenda", p));
		case "indicateurs": return ok(list("indicators", p));
		case "marchesPublics": return ok(list("markets", p));
		case "publications": return ok(list("publications", p));
		case "keywords": return ok(app.getJSONObject("keywords").getJSONArray("" + rubric(p)));
		case "apropos": return ok(app.get("apropos"));
		case "partage": return ok(app.get("partage"));
		case "localites": return ok(app.get("localites"));
		case "fonctions": return ok(app.get("fonctions"));
		case "prixAgriculture": return ok(read("prices"));
		case "article": return ok(new JSONArray().put(article(p.get("id"))));
		case "nbrVue": {
			String id = article(p.get("id")).getString("id");
			JSONObject views = records.getJSONObject("articleViews");
			views.put(id, views.optInt(id) + 1);
			return ok(new JSONObject().put("id", id).put("vues", views.getInt(id)));
		}
		case "getAds": return ok(ads(p.get("zones")));
		case "backPub": return ok(new JSONObject().put("zone", need(p, "zone"))
				.put("vues", count(records.getJSONArray("bannerViews").put(new JSONObject(p)), "zone", p.get("zone"))));
		case "pubClic": return ok(new JSONObject().put("image", need(p, "image"))
				.put("clics", count(records.getJSONArray("bannerClicks").put(new JSONObject(p)), "image", p.get("image"))));
		case "pushAction":
			records.getJSONArray("pushActions").put(new JSONObject(p).put("id_envoi", need(p, "id_envoi")));
			return ok(new JSONObject());
		case "addCategorie_unique": {
			String id = need(p, "id_categorie");
			if (!id.matches("[1-4]")) throw new IllegalArgumentException("Catégorie inconnue : " + id);
			records.getJSONObject("categories").put(String.valueOf(p.get("token")), new JSONObject(p));
			return ok(new JSONObject().put("id_categorie", id));
		}
		case "addFiche": case "updateFiche": case "deleteFiche": return listing(name, p);
		case "authentication": return authentication(p);
		case "verification": return verification(p);
		case "records": return records;
		case "outbox": return outbox;
		}
		throw new NoSuchFileException(name);
	}

	/** The items of the rubric whose title or description hold the keywords, from "from" to before "to". */
	static JSONArray list(String file, Map<String, String> p) throws Exception {
		JSONArray all = read(file).getJSONArray("items");
		int rubric = rubric(p);
		String words = p.getOrDefault("keywords", "").trim().toLowerCase(Locale.ROOT);
		List<Object> hits = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (o.getInt("category") == rubric
					&& (o.optString("title") + " " + o.optString("description")).toLowerCase(Locale.ROOT).contains(words))
				hits.add(o);
		}
		int n = hits.size(), from = Math.min(n, Integer.parseInt(p.getOrDefault("from", "0")));
		int to = Math.max(from, Math.min(n, Integer.parseInt(p.getOrDefault("to", "" + n))));
		return new JSONArray(hits.subList(from, to));
	}

	/** Category as the app sends it (Sante, Juridique, Batiment, Agriculture) or as its id 1 to 4. */
	static int rubric(Map<String, String> p) {
		String c = String.valueOf(p.get("category")).toLowerCase(Locale.ROOT).replace('é', 'e').replace('â', 'a');
		int i = c.matches("[1-4]") ? Integer.parseInt(c) : RUBRICS.indexOf(c) + 1;
		if (i == 0) throw new IllegalArgumentException("Rubrique inconnue : " + p.get("category"));
		return i;
	}

	static JSONObject article(String id) throws Exception {
		JSONArray all = read("news").getJSONArray("items");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
		throw new IllegalArgumentException("Article introuvable : " + id);
	}

	/** Banners of the asked zones (all zones when none is named), the video and the interstitial. */
	static JSONObject ads(String wanted) throws Exception {
		JSONObject ads = read("ads"), zones = ads.getJSONObject("zones"), banners = ads.getJSONObject("banners");
		JSONArray out = new JSONArray();
		for (Iterator<String> it = zones.keys(); it.hasNext();) {
			String zone = it.next();
			if (wanted != null && !Arrays.asList(wanted.split(",")).contains(zone)) continue;
			JSONArray names = zones.getJSONArray(zone), list = new JSONArray();
			for (int i = 0; i < names.length(); i++) list.put(banners.getJSONObject(names.getString(i)));
			out.put(new JSONObject().put("idZone", zone).put("listBannieres", list));
		}
		return new JSONObject().put("Zones", out).put("Videos", ads.get("video"))
				.put("Interstitielle", new JSONObject().put("data", ads.get("interstitial")));
	}

	/** Business listings keyed by telephone_mobile: add a new one, update or delete a known one. */
	static JSONObject listing(String name, Map<String, String> p) throws Exception {
		String tel = phone(p.get("telephone_mobile"));
		JSONObject listings = records.getJSONObject("listings");
		boolean known = listings.has(tel);
		if (name.equals("addFiche") == known)
			return nok(known ? "Une fiche existe déjà pour ce numéro." : "Aucune fiche pour ce numéro.");
		if (name.equals("deleteFiche")) {
			listings.remove(tel);
			return ok(new JSONObject(), "Votre fiche a été supprimée.");
		}
		listings.put(tel, new JSONObject(p));
		return ok(new JSONObject(), known ? "Votre fiche a été modifiée." : "Votre fiche a été ajoutée.");
	}

	/** Makes a code for the device and "sends" it by SMS from 723 to the number. */
	static JSONObject authentication(Map<String, String> p) throws Exception {
		String udid = need(p, "udid"), nd = phone(p.get("nd")), code = String.format("%04d", random.nextInt(10000));
		records.getJSONObject("activations").put(udid, new JSONObject().put("nd", nd).put("code", code));
		outbox.put(new JSONObject().put("to", nd).put("from", "723").put("body", "Votre code d'activation MT PRO : " + code));
		return ok(new JSONObject(), "Un code d'activation vous a été envoyé par SMS.");
	}

	/** Checks the code sent to the device and issues its token. */
	static JSONObject verification(Map<String, String> p) throws Exception {
		JSONObject a = records.getJSONObject("activations").optJSONObject(need(p, "udid"));
		if (a == null || !a.has("code") || !a.getString("code").equals(p.get("code")))
			return nok("Code d'activation incorrect.");
		a.remove("code");
		a.put("token", UUID.randomUUID().toString());
		return ok(new JSONObject().put("token", a.getString("token")), "Votre numéro est activé.");
	}

	static String phone(String nd) {
		if (nd == null || !nd.matches("0\\d{9}")) throw new IllegalArgumentException("Numéro de téléphone invalide : " + nd);
		return nd;
	}

	static String need(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.isEmpty()) throw new IllegalArgumentException("Paramètre manquant : " + key);
		return v;
	}

	static int count(JSONArray list, String key, String value) {
		int n = 0;
		for (int i = 0; i < list.length(); i++)
			if (value.equals(list.optJSONObject(i).optString(key))) n++;
		return n;
	}

	static JSONObject read(String file) throws Exception {
		String s = new String(Files.readAllBytes(Paths.get(DIR, "data", file + ".json")), StandardCharsets.UTF_8);
		JSONObject o = new JSONObject(s.replaceAll("\"([\\w.-]+\\.(png|pdf|html|mp4))\"", "\"" + FILES + "$1\""));
		o.remove("_");
		return o;
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				p.put(k, v);
			}
		}
	}

	static JSONObject ok(Object response) throws Exception {
		return ok(response, "OK");
	}

	static JSONObject ok(Object response, String message) throws Exception {
		return new JSONObject().put("header", new JSONObject().put("status", "OK").put("message", message)).put("response", response);
	}

	static JSONObject nok(String message) throws Exception {
		return new JSONObject().put("header", new JSONObject().put("status", "NOK").put("message", message));
	}
}
