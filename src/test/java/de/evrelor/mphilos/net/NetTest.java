/*
 * Runs push registration and uploads against a Backend on a real port. Registration is first
 * pointed at a port where nothing listens, so a failure is logged, and a backend then started on
 * that port must receive one registration carrying the token and the app id. The upload test posts
 * a form and a stream and reads each saved answer back through Gdx external files. It then feeds
 * MPHHttpUploadListener responses directly and finally calls a stopped backend.
 */
package de.evrelor.mphilos.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.AppHost;

/** Push registration and uploads against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

	@Test
	public void pushRegistrationRetriesUntilTheBackendTakesIt() throws Exception {
		AppHost.start();
		int port;
		// Binding port 0 and closing at once yields a free port, which the backend takes later.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Mphilos.setAppPushRegistrationURL("http://127.0.0.1:" + port + "/push");
		Mphilos.device.push.setToken("token-1");
		Mphilos.device.push.register();
		// The backend starts only after a failure is logged, so the success below must come from a
		// later attempt.
		AppHost.await(() -> AppHost.logged("Push: Registration failed"));

		// the backend comes up: the next attempt gets through
		Backend backend = AppHost.backend(port);
		try {
			AppHost.await(() -> AppHost.logged("Push: Registration successful"));
			Map<String, String> registration = backend.pushRegistrations.get(0);
			assertEquals("token-1", registration.get("token"));
			assertEquals("richter", registration.get("appid"));
			// Exactly one registration arrives, so the attempts stop once one gets through.
			assertEquals(1, backend.pushRegistrations.size());
		} finally {
			backend.stop();
		}
	}

	@Test
	public void uploadAnswersAreSavedToTempFiles() throws Exception {
		AppHost.start();
		Backend backend = AppHost.backend();
		try {
			UploadDescriptor upload = new UploadDescriptor();
			// The form map reaches the backend as case=42, 7 bytes, which its answer counts; the
			// method name is accepted in lower case.
			String name = upload.receiveFilepointerFromResponse("post", backend.base() + "/upload",
					Collections.singletonMap("case", "42"));
			assertEquals("received 7 bytes", Gdx.files.external(name).readString());
			assertEquals("case=42", backend.uploads.get(0));

			byte[] file = "exhibit A".getBytes(StandardCharsets.UTF_8);
			// A stream is sent with its length: 9 bytes, sent as application/octet-stream.
			name = upload.receiveFilepointerFromResponse("POST", backend.base() + "/upload", new ByteArrayInputStream(file), file.length);
			assertEquals("received 9 bytes", Gdx.files.external(name).readString());
			assertTrue(backend.uploads.contains("exhibit A"));
			assertEquals("application/octet-stream", backend.uploadTypes.get(1));
		} finally {
			backend.stop();
		}

		// an answer without Content-Length is saved too, each to a name of its own
		Set<String> names = new HashSet<>();
		// Each of the 40 saved answers has to keep its own content and a name no other one uses.
		for (int i = 0; i < 40; i++) {
			MPHHttpUploadListener listener = new MPHHttpUploadListener();
			listener.handleHttpResponse(NetRulesTest.response(200, Collections.emptyMap(), "ruling " + i));
			assertEquals("ruling " + i, Gdx.files.external(listener.getResponseFilename()).readString());
			names.add(listener.getResponseFilename());
		}
		assertEquals(40, names.size());

		// with the backend gone the call ends with no file
		Future<String> refused = Executors.newSingleThreadExecutor().submit(() -> new UploadDescriptor()
				.receiveFilepointerFromResponse("POST", backend.base() + "/upload", Collections.singletonMap("case", "42")));
		// The call runs on another thread, so a hang fails after 20 seconds instead of blocking
		// the test; null means no file was saved.
		assertNull(refused.get(20, TimeUnit.SECONDS));
	}
}
