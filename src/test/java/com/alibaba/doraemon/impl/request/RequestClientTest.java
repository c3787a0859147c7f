/*
 * Exercises the REQUEST component against a local HttpServer with five endpoints. notice.json
 * echoes the HTTP method as JSON; bulletin and feed count hits and echo their query string as the
 * Cache-Control header, with feed sending no Content-Length. moved redirects to notice.json, and
 * missing returns 404. send registers a receiver, starts the request and runs the main looper
 * until the finish callback stores a response. The tests cover parsing, disk caching and expiry,
 * files left open by cache lookups, POST when a body is set, redirects, failures, and re-reading
 * an OutInputStream.
 */
package com.alibaba.doraemon.impl.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestClientTest {
    private HttpServer server;
    private String base;
    /**
     * Counts hits to bulletin and feed together. It starts at zero in each test only because JUnit
     * creates a new test instance per test method.
     */
    private final java.util.concurrent.atomic.AtomicInteger hits = new java.util.concurrent.atomic.AtomicInteger();

    @Before
    public void setUp() throws Exception {
        Doraemon.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notice.json", exchange -> {
            // The body carries the request method, so a test can tell GET from POST by comparing
            // strings.
            byte[] body = ("{\"code\":0,\"data\":\"" + exchange.getRequestMethod() + "\"}").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/bulletin", exchange -> {
            hits.incrementAndGet();
            byte[] body = ("bulletin " + hits.get()).getBytes("UTF-8");
            // The query string becomes the Cache-Control header, so "?max-age=60" allows 60 s of
            // caching and "?max-age=0" none. Each body names the hit number that produced it.
            exchange.getResponseHeaders().add("Cache-Control", exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/feed", exchange -> {
            hits.incrementAndGet();
            exchange.getResponseHeaders().add("Cache-Control", exchange.getRequestURI().getQuery());
            // A length of 0 makes HttpServer send the body chunked, so the client gets a body of
            // unknown length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(("feed " + hits.get()).getBytes("UTF-8"));
            exchange.close();
        });
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", base + "/notice.json");
            // A length of -1 sends no body; the Location header points back at notice.json on this
            // server.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // base can only be built after start, once the port is known; the /moved handler reads it
        // later, when a request arrives.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Lets the client's queue finish its bookkeeping on the main looper, which the next test
     * starts afresh.
     */
    @After
    public void tearDown() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop(0);
    }

    /**
     * Starts the request and waits (running the main looper) for its response; the body is read
     * inside the receiver, before the client closes it.
     */
    private Response send(Request request, final AtomicReference<String> body) throws Exception {
        final AtomicReference<Response> result = new AtomicReference<Response>();
        request.setResponseReceiver(new ResponseReceiver() {
            @Override
            public void onRequestStarted(Request r) {
            }

            @Override
            public void onRequestFinsh(Request r, Response response) {
                try {
                    // Only a successful response has its body read; on failure, body keeps
                    // whatever value it already had.
                    if (response.isSuccess()) {
                        InputStream in = response.getResponseBody();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[256];
                        int n;
                        // Copies in 256-byte chunks until read returns -1 at the end of the
                        // stream, or 0.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        body.set(out.toString("UTF-8"));
                    }
                } catch (Exception e) {
                    // A read error becomes the body text, so a later string comparison shows the
                    // exception instead of passing silently.
                    body.set(e.toString());
                }
                // The response is stored last, so once the polling loop sees it, the body is
                // already set.
                result.set(response);
            }

            @Override
            public void onProgressChange(Request r, long current, long total) {
            }
        });
        request.start();
        long end = System.currentTimeMillis() + 30000;
        // After 30 s this returns null, which the tests catch with assertNotNull.
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void getsAndParsesAResponseFromTheServer() throws Exception {
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        request.setRequestUrl(base + "/notice.json").setCacheable(false);
        AtomicReference<String> body = new AtomicReference<String>();

        Response response = send(request, body);

        assertNotNull("no response", response);
        assertTrue(response.isSuccess());
        assertEquals(200, response.getStatusCode());
        assertEquals("{\"code\":0,\"data\":\"GET\"}", body.get());
        assertEquals("application/json", response.getResponseHeader("Content-type"));
    }

    @Test
    public void aCachedResponseIsServedFromDiskUntilItExpires() throws Exception {
        String fresh = base + "/bulletin?max-age=60";
        AtomicReference<String> body = new AtomicReference<String>();
        send(((Request) Doraemon.getArtifact("REQUEST")).setRequestUrl(fresh), body);
        assertEquals("bulletin 1", body.get());

        // With max-age=60, the second request must be answered from disk: the body is still
        // "bulletin 1" and the server saw only one hit.
        Response again = send(((Request) Doraemon.getArtifact("REQUEST")).setRequestUrl(fresh), body);

        assertTrue(again.isSuccess());
        assertEquals("bulletin 1", body.get());
        assertEquals(1, hits.get());

        String expired = base + "/bulletin?max-age=0";
        // With max-age=0, both requests reach the server (hits 2 and 3), so the last body is
        // "bulletin 3".
        send(((Request) Doraemon.getArtifact("REQUEST")).setRequestUrl(expired), body);
        send(((Request) Doraemon.getArtifact("REQUEST")).setRequestUrl(expired), body);

        assertEquals("bulletin 3", body.get());
        assertEquals(3, hits.get());
    }

    @Test
    public void cacheLookupsOfABodyOfUnknownLengthLeaveNoCacheFileOpen() throws Exception {
        AtomicReference<String> body = new AtomicReference<String>();
        for (int i = 0; i < 3; i++) {
            // The max-age=60 URL reaches the server once and is then served from the cache twice.
            // The no-cache URL reaches it all three times, giving 1 + 3 = 4 hits.
            send(((Request) Doraemon.getArtifact("REQUEST")).setRequestUrl(base + "/feed?max-age=60"), body);
            send(((Request) Doraemon.getArtifact("REQUEST")).setRequestUrl(base + "/feed?no-cache"), body);
        }
        assertEquals(4, hits.get());

        // A cached body is the entry's file "<key>.0"; one replaced since shows as "(deleted)".
        int open = 0;
        // Follows every open descriptor's link and counts cache entry files still open after the
        // lookups above.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            String path = fd.exists() ? Files.readSymbolicLink(fd.toPath()).toString() : "";
            // Only paths containing the client's cache folder name are counted, so temporary files
            // from other tests don't interfere.
            if (path.contains(CacheClientManager.DEFAULT_ARTIFACT) && path.contains(".0")) {
                open++;
            }
        }
        assertEquals(0, open);
    }

    @Test
    public void anExpiredBodyOfUnknownLengthIsFetchedAfresh() throws Exception {
        AtomicReference<String> body = new AtomicReference<String>();
        send(((Request) Doraemon.getArtifact("REQUEST")).setRequestUrl(base + "/feed?max-age=0"), body);
        // Even without a length, an expired entry must not be reused: the second call fetches
        // again, and its body is "feed 2".
        send(((Request) Doraemon.getArtifact("REQUEST")).setRequestUrl(base + "/feed?max-age=0"), body);

        assertEquals("feed 2", body.get());
    }

    @Test
    public void aBodyMakesItAPost() throws Exception {
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        // Setting a body turns the request into a POST, which notice.json echoes back; the id=7
        // query stays in the URL as well.
        request.setRequestUrl(base + "/notice.json?id=7").setCacheable(false).setRequestBody("id=7".getBytes());
        AtomicReference<String> body = new AtomicReference<String>();

        send(request, body);

        assertEquals("{\"code\":0,\"data\":\"POST\"}", body.get());
    }

    /**
     * HttpURLConnection follows a redirect itself unless it changes protocol (http to https); with
     * that off here, the client's own redirect handling is what runs.
     */
    @Test
    public void aRedirectIsFollowedOnTheRetry() throws Exception {
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        request.setRequestUrl(base + "/moved").setCacheable(false);
        AtomicReference<String> body = new AtomicReference<String>();

        // setFollowRedirects is a static default for every HttpURLConnection created afterwards.
        // The finally block restores it so later tests keep the normal behaviour.
        HttpURLConnection.setFollowRedirects(false);
        Response response;
        try {
            response = send(request, body);
        } finally {
            HttpURLConnection.setFollowRedirects(true);
        }

        assertNotNull("no response", response);
        assertTrue(response.isSuccess());
        assertEquals("{\"code\":0,\"data\":\"GET\"}", body.get());
        // The body comes from notice.json, yet the request still reports "/moved", so following
        // the redirect leaves the request's own URL unchanged.
        assertEquals(base + "/moved", request.getRequestUrl());
    }

    @Test
    public void aServerErrorComesBackAsAFailedResponseAfterTheRetries() throws Exception {
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        request.setRequestUrl(base + "/missing").setCacheable(false);

        Response response = send(request, new AtomicReference<String>());

        assertNotNull("no response", response);
        assertFalse(response.isSuccess());
        // The 404 status is kept on the failed response, and the error text is the client's
        // generic io-exception description.
        assertEquals(404, response.getStatusCode());
        assertEquals("request io exception", response.getErrorDescription());
    }

    @Test
    public void aFileBodyCopiedToBytesCanStillBeReadFromTheStart() throws Exception {
        byte[] data = "bulletin from the cache".getBytes("UTF-8");
        File file = File.createTempFile("body", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), data);
        // Wraps the file stream with its known length. toBytes must return all the content, and a
        // read afterwards must still start from the first byte.
        OutInputStream body = OutInputStream.fromInputStream(new FileInputStream(file), data.length);

        assertArrayEquals(data, body.toBytes());
        byte[] again = new byte[data.length];
        // One read returning the full length and the same bytes shows toBytes did not leave the
        // stream consumed.
        assertEquals(data.length, body.read(again));
        assertArrayEquals(data, again);
        body.close();
    }
}
