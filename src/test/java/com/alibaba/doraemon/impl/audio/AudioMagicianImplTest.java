/*
 * Drives the AUDIO component through Robolectric's shadow media player: playing a local path and a
 * file URI, downloading an http URL from a local HttpServer before playing it, and recording to a
 * file. The play listener appends each callback to the shared events list, which the tests inspect
 * for order and content. Callbacks posted to the main looper only arrive while a test idles that
 * looper, through idleFor or waitFor. setUp gives every data source a 1000 ms duration, so idling
 * for 1500 ms carries playback past its end.
 */
package com.alibaba.doraemon.impl.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioMagicianImplTest {
    /**
     * Holds play callbacks as "state N", "error N", "request start" and "request finish N" in
     * arrival order. Progress callbacks add nothing, so index checks such as get(0) see only these
     * events.
     */
    private final List<String> events = new ArrayList<String>();
    private AudioMagician magician;
    private HttpServer server;

    private final OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPlayErrorListener(String url, int what, String err) {
            events.add("error " + what);
        }

        @Override
        public void onPlayStateListener(String url, int state) {
            events.add("state " + state);
        }

        @Override
        public void onProgressListener(String url, int position, int duration) {
        }

        @Override
        public void onRequestStart(String url) {
            events.add("request start");
        }

        @Override
        public void onRequestFinsh(String url, int length) {
            events.add("request finish " + length);
        }
    };

    @Before
    public void setUp() {
        // Every data source the shadow player opens reports a 1000 ms duration and a 0 ms
        // preparation delay. The play tests' 1500 ms of idling relies on this to reach the final
        // state.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Doraemon.init(RuntimeEnvironment.getApplication());
        magician = (AudioMagician) Doraemon.getArtifact("AUDIO");
    }

    /**
     * Lets the request client's queue finish its bookkeeping on the main looper, which the next
     * test starts afresh.
     */
    @After
    public void tearDown() throws Exception {
        // 25 rounds of idling plus a 20 ms sleep give work from background threads about half a
        // second to reach the main looper and run there, before the server is stopped.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Polls for up to 30 s, running the main looper every 20 ms. On timeout it returns without
     * failing, so the assertions that follow report what is missing.
     */
    private void waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private File audioFile() throws Exception {
        File file = File.createTempFile("voice", ".amr");
        OutputStream out = new FileOutputStream(file);
        // Only the file's existence and path reach the shadow player. Its duration comes from the
        // provider set in setUp, not from these bytes.
        out.write("#!AMR\n0123456789".getBytes());
        out.close();
        return file;
    }

    @Test
    public void playsALocalFileToTheEnd() throws Exception {
        String path = audioFile().getAbsolutePath();
        magician.play(path, playListener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // The first event must be state 1. State 6 must appear once idling passes the 1000 ms
        // duration, which is what "to the end" checks.
        assertEquals("state 1", events.get(0));
        assertTrue(events.toString(), events.contains("state 6"));
    }

    @Test
    public void playsAFileUriToTheEnd() throws Exception {
        String uri = Uri.fromFile(audioFile()).toString();
        magician.play(uri, playListener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals("state 1", events.get(0));
        assertTrue(events.toString(), events.contains("state 6"));
    }

    @Test
    public void downloadsAUrlThenPlaysIt() throws Exception {
        final byte[] body = "#!AMR\nremote voice".getBytes();
        // Port 0 lets the system choose a free port. It is read back from getAddress when the URL
        // is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/voice.amr", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "audio/amr");
            // Sending a fixed length equal to the body lets the test expect "request finish" with
            // exactly body.length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/voice.amr";

        magician.play(url, playListener);
        // Waits only for state 1, so this test covers the download followed by the start of
        // playback, not completion.
        waitFor("state 1");

        // The request start must come before any state event, showing the URL is fetched before
        // the player gets a source.
        assertEquals("request start", events.get(0));
        assertTrue(events.toString(), events.contains("request finish " + body.length));
        assertTrue(events.toString(), events.contains("state 1"));
    }

    @Test
    public void recordsToAFileAndReportsTheEnd() {
        final List<String> recorded = new ArrayList<String>();
        OnRecordListener recordListener = new OnRecordListener() {
            @Override
            public void notifySampleResult(long duration, List<Integer> samples) {
            }

            @Override
            public void onRecordCompleted(String path, List<Integer> samples, long duration) {
                recorded.add("completed " + path);
            }

            @Override
            public void onRecordErrorListener(int what, String err) {
                recorded.add("error " + err);
            }

            @Override
            public void onRecordStart(String path) {
                recorded.add("start " + path);
            }
        };

        // The asserts run without idling the looper, so both record callbacks must already have
        // been delivered by the time stopRecord returns.
        String path = magician.record(recordListener);
        magician.stopRecord();

        assertNotNull(path);
        assertTrue(path.endsWith(".amr"));
        // Exactly two callbacks, start then completed, both with the returned path; any error
        // callback would make the count differ.
        assertEquals(2, recorded.size());
        assertEquals("start " + path, recorded.get(0));
        assertEquals("completed " + path, recorded.get(1));
    }
}
