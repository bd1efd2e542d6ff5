// Stand-in for the project's changed copy of loopj's AsyncHttpClient: HttpURLConnection on a background thread, trusting the certificates of a raw PKCS12 keystore.
package com.loopj.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import android.content.Context;

public class AsyncHttpClient {

	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncHttpClient");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final SSLSocketFactory socketFactory;
	private int timeout = 10000;

	public AsyncHttpClient(Context context, int keystoreRes) {
		try {
			InputStream in = context.getResources().openRawResource(keystoreRes);
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try {
				keyStore.load(in, "changeit".toCharArray());
			} finally {
				in.close();
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			SSLContext ssl = SSLContext.getInstance("TLS");
			// Trusts only the certificates in the given keystore, where loopj's client by default
			// trusts the platform's certificate authorities.
			ssl.init(null, tmf.getTrustManagers(), null);
			socketFactory = ssl.getSocketFactory();
		} catch (Exception e) {
			throw new IllegalStateException("keystore resource " + keystoreRes, e);
		}
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, AsyncHttpResponseHandler handler) {
		send("GET", url, null, handler);
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		send("GET", url + (url.contains("?") ? "&" : "?") + params, null, handler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		send("POST", url, params.toString(), handler);
	}

	private void send(final String method, final String url, final String body,
			final AsyncHttpResponseHandler handler) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(encode(url)).openConnection();
					if (connection instanceof HttpsURLConnection)
						((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
					connection.setConnectTimeout(timeout);
					connection.setReadTimeout(timeout);
					connection.setRequestMethod(method);
					if (body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = connection.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					int status = connection.getResponseCode();
					String content = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
					if (status < 300)
						handler.sendSuccess(content);
					else
						handler.sendFailure(new IOException("HTTP " + status), content);
				} catch (Exception e) {
					handler.sendFailure(e, null);
				}
			}
		});
	}

	/** Percent-encodes what a URL can't hold as typed (spaces, accents); escapes already there stay. */
	private static String encode(String url) throws IOException {
		StringBuilder out = new StringBuilder();
		for (byte b : url.getBytes("UTF-8"))
			out.append(b > 32 && b < 127 && "\"<>\\^`{|}".indexOf(b) < 0 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
		return out.toString();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null)
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;)
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}
}
