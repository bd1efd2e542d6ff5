package com.loopj.android.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpParams;

/**
 * Builds the DefaultHttpClient of the app and its libraries. Its https scheme goes through the
 * platform's SSL socket factory, so the platform's trusted certificates apply.
 */
public class MobiHTTPSClient {

	public static DefaultHttpClient getHTTPClient() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", 443, new TlsSocketFactory()));
		// No per-route limit: a connection left open by a failed try never holds up the next one.
		PoolingClientConnectionManager manager = new PoolingClientConnectionManager(registry);
		manager.setMaxTotal(Integer.MAX_VALUE);
		manager.setDefaultMaxPerRoute(Integer.MAX_VALUE);
		return new DefaultHttpClient(manager);
	}

	private static class TlsSocketFactory implements SchemeLayeredSocketFactory {

		private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

		@Override
		public Socket createSocket(HttpParams params) throws IOException {
			return factory.createSocket();
		}

		@Override
		public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpParams params) throws IOException {
			Socket socket = sock != null ? sock : createSocket(params);
			if (localAddress != null) {
				socket.bind(localAddress);
			}
			socket.connect(remoteAddress, 30000);
			return socket;
		}

		@Override
		public boolean isSecure(Socket sock) {
			return true;
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params)
				throws IOException {
			return factory.createSocket(socket, target, port, true);
		}
	}
}
