/*
 * Exercises Mphilos.net.http against the backend and against hand-made responses: chains of
 * requests sent as one, retries with a growing pause, response checks on status, Content-Type and
 * length, downloads to a file, and the query string that sync builds. Each listener from recorder
 * appends "name ok" or "name ERROR" to events, so the order of that list is what the chain tests
 * assert. The backend starts after AppHost and is stopped after each test.
 */
package de.evrelor.mphilos.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.AppHost;
import de.evrelor.mphilos.exception.MPHErrorException;
import de.evrelor.mphilos.net.http.MPHHttpRequest;
import de.evrelor.mphilos.net.http.MPHHttpRequestListener;
import de.evrelor.mphilos.net.http.MPHHttpResponseListener;

/** The rules of the HTTP layer and the sync URL that the sync and push jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

	/**
	 * Listeners may be called on network threads while the test thread reads, hence a list that is
	 * safe to use concurrently.
	 */
	private final List<String> events = new CopyOnWriteArrayList<>();
	private Backend backend;

	@Before
	public void start() throws Exception {
		AppHost.start();
		backend = AppHost.backend();
	}

	@After
	public void stop() {
		backend.stop();
	}

	/**
	 * Progress is ignored; only outcomes are recorded.
	 */
	private MPHHttpResponseListener recorder(String name) {
		return new MPHHttpResponseListener() {
			@Override
			public void success(String result) {
				events.add(name + " ok");
			}

			@Override
			public void failed(MPHErrorException e) {
				events.add(name + " " + e.getError());
			}

			@Override
			public void onProgressChanged(double progress, double speed) {
			}
		};
	}

	/**
	 * A GET to a backend path; a non-null content type is added to the types the response is
	 * allowed to have.
	 */
	private MPHHttpRequest request(String name, String path, String contentType) {
		MPHHttpRequest request = new MPHHttpRequest();
		request.setMethod("GET");
		request.setUrl(backend.base() + path);
		request.setListener(recorder(name));
		if (contentType != null) {
			request.addAllowedContentType(contentType);
		}
		return request;
	}

	private void awaitEvents(int count) throws InterruptedException {
		// Waits until at least count outcomes are recorded; more may still arrive afterwards.
		AppHost.await(() -> events.size() >= count);
	}

	@Test
	public void requestChains() throws Exception {
		// Each request reports through its own listener, then the outer listener reports once for
		// the whole chain after both succeed.
		Mphilos.net.http.send(recorder("all"), request("a", "/content/richter/web", "application/zip"),
				request("b", "/content/richter/lib", "application/zip"));
		awaitEvents(3);
		assertEquals(Arrays.asList("a ok", "b ok", "all ok"), events);

		events.clear();
		// Without the flag the chain stops at the first failure: b's error is passed to the outer
		// listener and c never reports.
		Mphilos.net.http.send(recorder("all"), request("a", "/content/richter/web", null),
				request("b", "/nosuch", "application/zip"), request("c", "/content/richter/lib", null));
		awaitEvents(3);
		// The pause and idle give c time to report if it were going to, so the exact list proves
		// it did not run.
		Thread.sleep(300);
		AppHost.idle();
		assertEquals(Arrays.asList("a ok", "b HTTP_INVALID_CONTENT_TYPE_HEADER", "all HTTP_INVALID_CONTENT_TYPE_HEADER"), events);

		events.clear();
		// With true, the chain carries on past the failure and the outer listener still reports
		// ok.
		Mphilos.net.http.send(recorder("all"), true, request("b", "/nosuch", "application/zip"), request("c", "/content/richter/lib", null));
		awaitEvents(3);
		assertEquals(Arrays.asList("b HTTP_INVALID_CONTENT_TYPE_HEADER", "c ok", "all ok"), events);

		// a content type is removed as it was given, whatever its case
		events.clear();
		MPHHttpRequest push = request("p", "/push", "application/zip");
		push.addAllowedContentType("Text/Plain");
		// After the removal only application/zip is allowed, and the push answer fails that check.
		push.removeAllowedContentType("Text/Plain");
		Mphilos.net.http.send(push);
		awaitEvents(1);
		assertEquals(Collections.singletonList("p HTTP_INVALID_CONTENT_TYPE_HEADER"), events);

		// Read as done of total, with the current request at a percentage: 1 of 4 done plus half
		// the next gives 1.5 / 4 = 37.5; 0 of 3 with the current one complete gives 1/3, kept as
		// 33.33; done equal to total gives 100, and a total of 0 gives 0.
		assertEquals(37.5, Mphilos.net.http.getMultiProgress(1, 4, 50), 0);
		assertEquals(33.33, Mphilos.net.http.getMultiProgress(0, 3, 100), 0);
		assertEquals(100, Mphilos.net.http.getMultiProgress(3, 3, 50), 0);
		assertEquals(0, Mphilos.net.http.getMultiProgress(0, 0, 50), 0);
	}

	@Test
	public void retriesThenFailure() throws Exception {
		MPHHttpRequest request = request("r", "/nosuch", "application/zip");
		// Three attempts in all, with the pause starting at 10 ms and doubled.
		request.setRetries(3);
		request.setTimeBetweenRetriesInMillis(10);
		request.setDoubleTimeBetweenRetries(true);
		Mphilos.net.http.send(request);
		awaitEvents(1);
		assertEquals(Collections.singletonList("r HTTP_INVALID_CONTENT_TYPE_HEADER"), events);
		// The retry counter ends at the limit.
		assertEquals(3, request.getRetryNumber());
		assertEquals(40, request.getTimeBetweenRetriesInMillis()); // doubled before each of the two retries
	}

	/**
	 * A fixed response for calling listeners directly; getHeader reads the given map, while
	 * getHeaders is always empty.
	 */
	static Net.HttpResponse response(int status, Map<String, String> headers, String body) {
		return new Net.HttpResponse() {
			public byte[] getResult() { return body.getBytes(StandardCharsets.UTF_8); }
			public String getResultAsString() { return body; }
			public InputStream getResultAsStream() { return new ByteArrayInputStream(getResult()); }
			public HttpStatus getStatus() { return new HttpStatus(status); }
			public String getHeader(String name) { return headers.get(name); }
			public Map<String, List<String>> getHeaders() { return Collections.emptyMap(); }
		};
	}

	@Test
	public void responseChecks() throws Exception {
		MPHHttpRequestListener listener = new MPHHttpRequestListener();
		listener.setResponseListener(recorder("r"));
		// A 404 fails on status even though a Content-Type is present.
		listener.handleHttpResponse(response(404, Collections.singletonMap("Content-Type", "text/plain"), ""));
		// Without a Content-Type header the response fails, until setAllowMissingContentType is
		// on, as the next call shows.
		listener.handleHttpResponse(response(200, Collections.emptyMap(), ""));
		listener.setAllowMissingContentType(true);
		listener.handleHttpResponse(response(200, Collections.emptyMap(), ""));
		// a body with no Content-Length is held to the maximum once read
		listener.setContentMaxLength(10);
		listener.handleHttpResponse(response(200, Collections.emptyMap(), "guilty as charged"));
		assertEquals(Arrays.asList("r HTTP_STATUS_NOT_OK", "r HTTP_NO_CONTENT_TYPE_HEADER", "r ok", "r HTTP_CONTENT_TOO_LONG"), events);

		events.clear();
		// Sent through send, a body longer than 10 bytes fails the same way.
		MPHHttpRequest tooLong = request("long", "/content/richter/web", null);
		tooLong.setContentMaxLength(10);
		Mphilos.net.http.send(tooLong);
		File target = new File(Mphilos.files.tmp, "web.zip");
		MPHHttpRequest download = request("file", "/content/richter/web", "application/zip");
		// The body is written to this file; a zip starts with the bytes P and K, which the asserts
		// check.
		download.setDownloadTo(target.getPath());
		Mphilos.net.http.send(download);
		// The two requests run at the same time, so only membership is checked, not order.
		awaitEvents(2);
		assertTrue(events.containsAll(Arrays.asList("long HTTP_CONTENT_TOO_LONG", "file ok")));
		byte[] zip = Files.readAllBytes(target.toPath());
		assertEquals('P', zip[0]);
		assertEquals('K', zip[1]);
	}

	@Test
	public void syncQueryUrls() {
		// While the uuid is empty, no login fields are added, even once a user is stored.
		Mphilos.store.storeString("mphuuid", "");
		assertEquals("http://h/login?appid=richter&nativeid=richter", Mphilos.sync.buildQueryURL("http://h/login", "richter"));
		Mphilos.store.storeString("mphuser", "a b&c");
		// An existing query string is extended with & instead of a second ?; appid is the one
		// given and nativeid is the running app's.
		assertEquals("http://h/c?x=1&appid=second&nativeid=richter", Mphilos.sync.buildQueryURL("http://h/c?x=1", "second"));
		Mphilos.store.storeString("mphhash", "p=q");
		Mphilos.store.storeString("mphuuid", "u1");
		Mphilos.store.storeString("mphsession", "s1");
		// Values are form-encoded: the space becomes +, & becomes %26 and = becomes %3D.
		assertEquals("http://h/login?appid=richter&nativeid=richter&uuid=u1&user=a+b%26c&hash=p%3Dq&session=s1",
				Mphilos.sync.buildQueryURL("http://h/login", "richter"));
	}
}
