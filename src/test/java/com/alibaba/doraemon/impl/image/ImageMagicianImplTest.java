/*
 * Loads a PNG from a local HttpServer into ImageViews through the IMAGE component and checks what
 * the views end up showing. setUp encodes an 8x6 image and serves it for every path, logging each
 * requested path in served so a test can count network fetches. Both tests run the main looper
 * until the view holds a MagicianDrawable or 30 s pass.
 */
package com.alibaba.doraemon.impl.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.TFSImageUrlStrategy;
import com.alibaba.doraemon.image.TFSScaleType;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageMagicianImplTest {
    private HttpServer server;
    private final List<String> served = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        Doraemon.init(RuntimeEnvironment.getApplication());
        // The 8 px width is what the first test checks on the decoded bitmap.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every request is logged here, so served.size() counts downloads; a load served from
            // the cache adds nothing.
            served.add(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // Gives queued work on the main looper about half a second to finish before the server
        // stops.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop(0);
    }

    @Test
    public void loadsAStrategyUrlIntoAViewAndServesTheNextViewFromTheCache() throws Exception {
        String host = "127.0.0.1:" + server.getAddress().getPort();
        // With quality 90, width and height 0, no flags and zoom scaling, the strategy only
        // appends "_q90.jpg", turning ".../avatar/7.jpg" into ".../avatar/7.jpg_q90.jpg". The
        // server answers that path like any other.
        TFSImageUrlStrategy.setHost(host);
        String url = TFSImageUrlStrategy.get("http://" + host + "/avatar/7.jpg", 90, 0, 0, false, false,
                TFSScaleType.zoom);
        assertEquals("http://" + host + "/avatar/7.jpg_q90.jpg", url);

        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        magician.setImageDrawable(first, url, null);
        long end = System.currentTimeMillis() + 30000;
        // Polls rather than waiting once, because the download runs off the main thread and the
        // drawable is set later through the looper.
        while (!(first.getDrawable() instanceof MagicianDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        MagicianDrawable shown = (MagicianDrawable) first.getDrawable();
        assertNotNull("image not shown", shown);
        assertEquals(url, shown.getBindedUrl());
        assertEquals(8, shown.getBitmap().getWidth());
        // One logged path proves the first view caused a single network fetch.
        assertEquals(1, served.size());
        assertTrue(magician.hasImageCache(url));

        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        // The second view is checked without idling. It must already hold a drawable sharing the
        // same Bitmap object, and the server count stays at 1, so it came from memory, not the
        // network.
        magician.setImageDrawable(second, url, null);

        assertTrue(second.getDrawable() instanceof MagicianDrawable);
        assertSame(shown.getBitmap(), ((MagicianDrawable) second.getDrawable()).getBitmap());
        assertEquals(1, served.size());
    }

    @Test
    public void aSecondDisplayModeForAPendingUrlStillBindsTheImage() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/photo/3.png";
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Two calls for the same view and URL are made before the first load completes, the second
        // with other display arguments. The view must still end up bound to that URL.
        magician.setImageDrawable(view, url, null);
        magician.setImageDrawable(view, url, null, 1, true, false, null);
        long end = System.currentTimeMillis() + 30000;
        while (!(view.getDrawable() instanceof MagicianDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue("image not shown", view.getDrawable() instanceof MagicianDrawable);
        assertEquals(url, ((MagicianDrawable) view.getDrawable()).getBindedUrl());
    }
}
