/*
 * Checks that album art still downloading when the receiver reports it has no art is never shown.
 * A loopback HTTP server on a free port counts down a latch on the request, then holds its answer
 * for 500 ms before sending an 8×8 PNG. The loader is built with the list's add method as its
 * callback and is sent the art message carrying that server's URL. Once the request has arrived,
 * the no-art message follows. The test waits past the delayed answer, runs the main looper and
 * expects exactly one null in the list.
 */
package com.obmelio.jp.newremote.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The album art the receiver links (NJA), fetched over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    @Test
    public void artStillOnItsWayWhenTheReceiverSaysThereIsNoneIsNotShown() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        CountDownLatch asked = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which is read back from getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/art.png", exchange -> {
            asked.countDown();
            try {
                // The delay keeps the download in flight while the no-art message is handled.
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        try {
            List<Bitmap> shown = new ArrayList<>();
            BitmapLoader loader = BitmapLoader.create(shown::add);
            loader.handleResponse(Message.parse('1', "NJA2-http://" + server.getAddress().getAddress().getHostAddress()
                    + ":" + server.getAddress().getPort() + "/art.png"));
            // Waiting for the request ensures the no-art message arrives after the fetch has
            // started rather than before it.
            assertTrue(asked.await(5, TimeUnit.SECONDS));
            loader.handleResponse(Message.parse('1', "NJAn-"));
            // 1500 ms outlasts the 500 ms delay, so the PNG has been delivered before the looper
            // runs.
            Thread.sleep(1500);
            // Callbacks posted to the main thread only run when the looper is idled, so the list
            // is filled here.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.singletonList((Bitmap) null), shown);
        } finally {
            server.stop(0);
        }
    }
}
