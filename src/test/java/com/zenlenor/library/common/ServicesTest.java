/*
 * Checks the retry loop of Services.callWebServiceAtUrl against a local HTTP server that answers
 * 500 to its first two requests and 200 afterwards. The call must return the third answer's body
 * with a trailing newline. It must post the same form three times and spend between 6 and 15
 * seconds in total.
 */
package com.zenlenor.library.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/** A server that fails twice: the same form is posted again after 2 to 3 s, then twice as long. */
	@Test(timeout = 60000)
	public void failedCallIsRetriedAfterABackOff() throws Exception {
		List<String> forms = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the system pick a free port, which getAddress reads back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			forms.add(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = "{\"header\":{\"status\":\"OK\"}}".getBytes(StandardCharsets.UTF_8);
			// The size is read after the add, so requests one and two get 500 and the third gets
			// 200. The body is the same OK JSON each time, so only the status code decides a
			// retry.
			x.sendResponseHeaders(forms.size() <= 2 ? 500 : 200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		try {
			long start = System.currentTimeMillis();
			String answer = Services.callWebServiceAtUrl(RuntimeEnvironment.getApplication(),
					"http://127.0.0.1:" + server.getAddress().getPort() + "/authentication", Map.of("nd", "0612345678"));
			long waited = System.currentTimeMillis() - start;
			assertEquals("{\"header\":{\"status\":\"OK\"}}\n", answer);
			assertEquals(Arrays.asList("nd=0612345678", "nd=0612345678", "nd=0612345678"), forms);
			// The lower bound comes from the two back-offs: at least 2 s plus at least 4 s gives
			// 6000 ms.
			assertTrue(waited + " ms", waited >= 6000 && waited < 15000);
		} finally {
			server.stop(0);
		}
	}
}
