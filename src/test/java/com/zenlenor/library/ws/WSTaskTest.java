/*
 * Tests how WSTask combines a local HTTP server with its cache. The server answers v1, v2 and so
 * on as it counts hits. Each task reports to the shared screen callback, which appends "started",
 * the answer or "failed" to calls. Network loads are asynchronous, so await holds until calls
 * reaches an expected size before the next task starts. Cached loads report their answer at once,
 * with no "started" before it.
 */
package com.zenlenor.library.ws;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;
import com.zenlenor.library.callbacks.NetworkJobCallBack;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WSTaskTest {

	final List<String> calls = new CopyOnWriteArrayList<String>();
	final NetworkJobCallBack screen = new NetworkJobCallBack() {
		public void networkCallStarted() {
			calls.add("started");
		}

		public void networkCallFinished(String s) {
			calls.add(s);
		}

		public void networkCallFailed() {
			calls.add("failed");
		}

		public void onBackPressed() {
		}
	};

	/** The second load is served from the cache; UpdateLocalData always asks the server and overwrites it. */
	@Test
	public void secondLoadComesFromTheCache() throws Exception {
		// Counts requests so the test can show that cached loads never reached the server.
		AtomicInteger hits = new AtomicInteger();
		HttpServer server = serve(hits);
		try {
			Context context = RuntimeEnvironment.getApplication();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/actualites";
			new WSTask(url, screen, context).getRemoteContent();
			await(2);
			new WSTask(url, screen, context).getRemoteContent();
			// "started" then v1 comes from the network load; the second v1 has no "started" before
			// it, so it came from the cache.
			assertEquals(Arrays.asList("started", "v1", "v1"), calls);
			new WSTask(url, screen, context).UpdateLocalData();
			// UpdateLocalData adds "started" and v2, making five entries; the next
			// getRemoteContent then reads v2 from the overwritten cache.
			await(5);
			new WSTask(url, screen, context).getRemoteContent();
			assertEquals(Arrays.asList("started", "v1", "v1", "started", "v2", "v2"), calls);
			// Two hits: the first load and UpdateLocalData. Neither cached read reached the
			// server.
			assertEquals(2, hits.get());
		} finally {
			server.stop(0);
		}
	}

	/** A post's answer is not the bare URL's content; the shared task of getInstance loads and caches. */
	@Test
	public void onlyTheBareUrlIsCached() throws Exception {
		HttpServer server = serve(new AtomicInteger());
		try {
			Context context = RuntimeEnvironment.getApplication();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/fiche";
			RequestParams params = new RequestParams();
			params.put("nom", "Alami");
			// The post is the server's first hit, so it answers v1. If that were cached under the
			// URL, the next getRemoteContent would give v1 without "started".
			new WSTask(url, screen, context).post(params);
			await(2);
			WSTask shared = WSTask.getInstance(context);
			shared.setmURL(url);
			shared.setmContext(screen);
			shared.getRemoteContent();
			// "started" and v2 from the network bring calls to four entries; the second
			// getRemoteContent then adds v2 from the cache.
			await(4);
			shared.getRemoteContent();
			assertEquals(Arrays.asList("started", "v1", "started", "v2", "v2"), calls);
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Starts a server on a free local port whose every answer is "v" plus the hit count, v1 for
	 * the first request; the caller must stop it.
	 */
	private HttpServer serve(AtomicInteger hits) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] body = ("v" + hits.incrementAndGet()).getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		return server;
	}

	/**
	 * Polls up to 200 times at 25 ms, about 5 s, idling the main looper each time so callbacks
	 * posted there run. It returns early once calls holds count entries and never fails on
	 * timeout, leaving the assertions to report.
	 */
	private void await(int count) throws InterruptedException {
		for (int i = 0; i < 200 && calls.size() < count; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
