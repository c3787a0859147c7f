/*
 * Tests for parts of the push library other than connecting: uploading a log file, restoring a
 * saved route, and the order of FileLogger output across threads. The first setup creates a static
 * PushServer that accepts "token-1" on "/reg" and initialises LwpManager once with an AppExtension
 * pointing at that server. Each test then waits until the server reports one authed client.
 * AppExtension is also used by LwsSessionTest, which subclasses it with its own route and its own
 * token request.
 */
package com.selrovel.protocol;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.TokenListener;
import com.selrovel.protocol.core.LwpRequest;
import com.selrovel.protocol.log.FileLogger;
import com.selrovel.protocol.log.LwpLogReporter;
import com.selrovel.protocol.resolve.HostResolver;
import com.selrovel.protocol.route.EdgeItem;
import com.selrovel.protocol.route.EdgeItemHolder;
import com.selrovel.protocol.route.RouterManager;
import com.selrovel.protocol.task.HandlerTaskExecutor;
import com.selrovel.protocol.util.DeviceInfo;
import com.selrovel.standin.PushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The push connection's log upload against the stand-in server (connecting, pushes and reconnects
 * through the app: com.dorsario.lock.jpush.PushConnectionAppTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {
    /**
     * Static, so the server and the LwpManager init made by the first setup are kept for the rest
     * of the class; later setups skip creating them and only wait for the auth.
     */
    static PushServer server;

    /** The app's side of the connection: a fixed route and one user token. */
    static class AppExtension implements Extension {
        /**
         * Returned unchanged by getRouteUri; getRouteServerUri returns null beside it.
         */
        final URI route;

        AppExtension(URI route) {
            this.route = route;
        }

        @Override public URI getRouteUri() { return route; }
        @Override public URI getRouteServerUri() { return null; }
        @Override public HostResolver getHttpDns() { return null; }
        @Override public int getHeartbeatSettings() { return 240; }
        @Override public void onHeartbeatReset() { }
        @Override public Map<String, String> getHeaders() { return Collections.singletonMap("app-key", "test"); }
        @Override public Map<String, String> getAuthHeaders() { return null; }
        @Override public String getAuthUri() { return "/reg"; }
        @Override public String getVhost() { return null; }
        @Override public String getAppSecret() { return "resident-app"; }
        @Override public boolean isDevicePushEnabled() { return false; }
        /**
         * Goes through the LwpManager singleton, so this works only after LwpManager.init has been
         * given this extension.
         */
        @Override public void requestAuthToken() {
            LwpManager.getInstance().getConnection().auth("token-1", null);
        }
        @Override public Set<String> getQueueConfig() { return null; }
        @Override public Map<Integer, String> getPollerConfig() { return null; }
        @Override public Map<String, Integer> getPollerOptions() { return null; }
        @Override public String getSharedSetting() { return null; }
        @Override public List<String> getTokens() { return Arrays.asList("token-1"); }
        @Override public void onTokenRequired() { }
        @Override public void onTokenInvalid() { }
        @Override public void onAuthResult(TokenListener.AuthResult authResult) { }
        @Override public void requestDeviceToken() { }
        @Override public void onUnauthorized() { }
        @Override public void onAuthResult(DeviceAuthResult result) { }
    }

    @Before
    public void connect() throws Exception {
        if (server == null) {
            server = new PushServer("/reg");
            server.acceptToken("token-1");
            Application app = RuntimeEnvironment.getApplication();
            LwpManager.getInstance().init(app, app, null, new AppExtension(server.uri()));
        }
        // Runs before every test, so no test starts until the shared connection has authed on the
        // server.
        assertTrue("authed on the server", PushServer.await(30000, () -> server.authedClients() == 1));
    }

    @Test
    public void uploadsALogFileAndItsInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file name is the key the server stores the upload under, and it must also appear as
        // the tfsKey in the fileInfo request.
        File log = new File(app.getCacheDir(), "sdk_2026121501.log");
        byte[] content = "[Connection] master connected\n".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(log);
        out.write(content);
        out.close();
        // Slot 0 marks success and slot 1 failure; the array lets the anonymous callback set
        // values that the test thread reads afterwards.
        final boolean[] done = new boolean[2];

        LwpLogReporter.uploadFile(log, true, new LwpLogReporter.UploadCallback() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onFailure() { done[1] = true; }
        });

        // First waits for either callback, then requires that the one which fired was onSuccess.
        assertTrue(PushServer.await(30000, () -> done[0] || done[1]));
        assertTrue("upload succeeded", done[0]);
        // The server must hold exactly the bytes that were written to the file.
        assertArrayEquals(content, server.file(log.getName()));
        // findFirst().get() throws if the server recorded no fileInfo request, which fails the
        // test before the body check.
        LwpRequest info = server.requests().stream().filter(r -> "/r/LwpLog/fileInfo".equals(r.getUri())).findFirst().get();
        assertTrue(new String(info.getBody(), "UTF-8").contains("\"tfsKey\":\"" + log.getName() + "\""));
    }

    @Test
    public void aRestartKeepsTheSavedStickyRoute() throws Exception {
        // what persist saves: the current item (sticky node and candidates) and the network edges
        EdgeItem current = new EdgeItem();
        current.stickyNode = server.uri().toString();
        current.ipNodes = Arrays.asList(server.uri().toString());
        // 3600000 ms is one hour ahead, so the saved item has not expired when it is restored.
        current.expireTime = System.currentTimeMillis() + 3600000L;
        EdgeItem otherNetwork = new EdgeItem();
        otherNetwork.name = "other-wifi";
        otherNetwork.stickyNode = "tcp://other-network.example:443";
        otherNetwork.ipNodes = Arrays.asList("tcp://other-network.example:443");
        otherNetwork.expireTime = current.expireTime;
        // This item sits in the list of network edges with its own sticky node, so restoring has
        // to choose between it and the current item.
        otherNetwork.lastLoginTime = System.currentTimeMillis();
        EdgeItemHolder saved = new EdgeItemHolder();
        saved.item = current;
        saved.items = Arrays.asList(otherNetwork);
        // Writes the holder to storage; the new RouterManager below reads it back with
        // restoreFromStorage.
        DeviceInfo.saveEdges(saved);

        RouterManager restored = new RouterManager(new HandlerTaskExecutor(), null);
        restored.restoreFromStorage();

        // pickRoute must return the current item's sticky node, the server's URI, and not the
        // other network's node.
        assertEquals(server.uri(), restored.pickRoute().getUri());
    }

    @Test
    public void aThreadLoggingDuringAnotherOnesFlushWritesAfterIt() throws Exception {
        FileLogger logger = new FileLogger(RuntimeEnvironment.getApplication().getCacheDir(), "two", false, false, null, 2);
        CountDownLatch writing = new CountDownLatch(1);
        // The first thread logs a1, then an error whose stack-trace formatting releases the latch
        // and sleeps 300 ms; that pause is the window in which the main thread logs b1 and b2.
        Thread first = new Thread(() -> {
            logger.info("a1");
            logger.logError("a2", new Exception() {
                @Override public void printStackTrace(PrintWriter s) { // formatted while the flush writes
                    writing.countDown();
                    try { Thread.sleep(300); } catch (InterruptedException e) { }
                }
            });
        });
        first.start();
        // Blocks until the first thread is inside printStackTrace, so b1 and b2 are logged while
        // a2 is still being written out.
        writing.await();
        logger.info("b1");
        logger.info("b2");
        first.join();
        // The file is found again through fileForDate with today's date, so the logger names its
        // file by the date it writes on.
        String log = new String(Files.readAllBytes(logger.fileForDate(new Date()).toPath()), "UTF-8");
        // a2 must come before b1 in the file; the whole log is the failure message.
        assertTrue(log, log.indexOf("a2") < log.indexOf("b1"));
    }
}
