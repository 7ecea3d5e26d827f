/*
 * Exercises AsyncHttpGet and AsyncHttpPost against an in-process HttpServer. Each request runs on
 * the test thread through run(), and the callback's outcome is captured. The tests check URL and
 * form encoding, request headers, how a refused connection, an error status and a read timeout map
 * to HttpException cause codes, and that destroying a BaseHttpActivity aborts a request held in
 * its request list. Two latches coordinate the /slow endpoint with the test thread.
 */
package com.framework.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.framework.http.activity.BaseHttpActivity;
import com.framework.http.exception.HttpException;
import com.framework.http.request.model.RequestParameter;
import com.framework.http.response.model.Response;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpRequestTest {

	private HttpServer server;
	private String base;
	/**
	 * arrived drops when a /slow request reaches the handler; release holds that handler for up to
	 * 5 s.
	 */
	private final CountDownLatch arrived = new CountDownLatch(1);
	private final CountDownLatch release = new CountDownLatch(1);

	/** /echo answers "query|X-Token|body"; /slow waits; anything else is 404. */
	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/slow")) {
				arrived.countDown();
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
			// Joins the raw query, the X-Token header and the request body with a bar. A missing
			// query or header prints as null.
			byte[] body = (ex.getRequestURI().getRawQuery() + "|" + ex.getRequestHeaders().getFirst("X-Token") + "|"
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			// Both paths send the same body; only the status differs, 200 for /echo and 404 for
			// any other path.
			ex.sendResponseHeaders(path.equals("/echo") ? 200 : 404, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		// A cached pool keeps a held /slow handler from blocking other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// Frees any held /slow handler thread before the server stops.
		release.countDown();
		server.stop(0);
	}

	/** Runs the request on this thread: the body on success, the HttpException on failure. */
	private static Object run(AsyncHttpRequest request) {
		final Object[] out = new Object[1];
		// The callback is set on the field directly, because the constructors here are given null.
		request.requestCallback = new RequestCallback() {
			@Override
			public void onSuccess(Response response) {
				try {
					out[0] = response.getBodyAsString();
				} catch (Exception e) {
					out[0] = e;
				}
			}

			@Override
			public void onFail(Exception exception) {
				out[0] = exception;
			}
		};
		request.run();
		return out[0];
	}

	@Test
	public void getEncodesParametersAndPostSendsHeaderAndForm() {
		AsyncHttpGet get = new AsyncHttpGet(base + "/echo?a=1",
				Arrays.asList(new RequestParameter("q", "读 书"), new RequestParameter("n", "x%20y", false)), null);
		// The two CJK characters are UTF-8 percent-encoded with the space as a plus. n, built with
		// false, keeps x%20y as given. The query already in the URL, a=1, comes first, and no
		// header or body is sent.
		assertEquals("a=1&q=%E8%AF%BB+%E4%B9%A6&n=x%20y|null|", run(get));

		AsyncHttpPost post = new AsyncHttpPost(base + "/echo", Arrays.asList(new RequestParameter("k", "值")), null);
		post.setRequestHeader("X-Token", "t1");
		// POST puts the parameters in the body rather than the query, so the query part is null.
		assertEquals("null|t1|k=%E5%80%BC", run(post));
	}

	@Test
	public void failuresReportTheirCauseCodes() throws Exception {
		int closed;
		// Binding and then closing a socket yields a port with no listener, so the connection is
		// refused.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closed = s.getLocalPort();
		}
		assertEquals(HttpException.CONNECT_EXCEPTION, code(new AsyncHttpPost("http://127.0.0.1:" + closed + "/", null, null)));
		// A 404 reply surfaces as IO_EXCEPTION, not as a separate status code.
		assertEquals(HttpException.IO_EXCEPTION, code(new AsyncHttpPost(base + "/missing", null, null)));
		AsyncHttpPost slow = new AsyncHttpPost(base + "/slow", null, null);
		// 300 is far below the handler's 5 s hold, so the read times out first.
		slow.readTimeout = 300;
		assertEquals(HttpException.SOCKET_TIMEOUT_EXCEPTION, code(slow));
	}

	private static int code(AsyncHttpRequest request) {
		// The cast assumes failure; a success body in its place makes the test fail with
		// ClassCastException.
		return ((HttpException) run(request)).getExceptionCause();
	}

	@Test
	public void destroyingTheActivityAbortsItsRequests() throws Exception {
		// create() only, so that onDestroy runs exactly when controller.destroy() is called.
		ActivityController<BaseHttpActivity> controller = Robolectric.buildActivity(BaseHttpActivity.class).create();
		AsyncHttpPost post = new AsyncHttpPost(base + "/slow", null, null);
		// Being in the activity's request list is what ties this request to the activity's
		// lifetime.
		controller.get().getRequestList().add(post);
		final Object[] result = new Object[1];
		Thread t = new Thread(() -> result[0] = run(post));
		t.start();
		// The test destroys the activity only once the request is inside the server, so the abort
		// hits a request that is in flight.
		assertTrue(arrived.await(5, TimeUnit.SECONDS));
		controller.destroy();
		// join waits at most 5 s; by then the aborted call must have reported an HttpException.
		t.join(5000);
		assertTrue(post.getRequest().isAborted());
		assertTrue(result[0] instanceof HttpException);
	}
}
