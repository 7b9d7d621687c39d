package com.obmelio.jp.newremote.device.playback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.obmelio.jp.newremote.RemoteApplication;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.media.MediaLibrary;
import com.obmelio.jp.newremote.media.MenuTree;
import com.obmelio.jp.newremote.media.SelectableList;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.upnp.UpnpContent;
import com.obmelio.jp.upnp.UpnpControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediastore.MediaStoreProvider;
import receiver.Receiver;

/**
 * The rules This Device plays by: the phone's HTTP server of its tracks, and the play list at a track's end
 * (order, repeat, shuffle), the previous key, a stop or a failed play.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {
    /**
     * Media store ids of Alpha, Bravo and Charlie in that order; id(0) to id(2) read them as
     * strings.
     */
    private final List<Integer> ids = new ArrayList<>();
    private Receiver receiver;

    @Before
    public void fillMediaStore() throws IOException {
        File music = Files.createTempDirectory("music").toFile();
        music.deleteOnExit();
        MediaStoreProvider store = MediaStoreProvider.install();
        for (String title : new String[] {"Alpha", "Bravo", "Charlie"}) {
            // Track numbers 1 to 3 follow the order in which the tracks are added.
            ids.add(store.addTrack(music, title, "Artist", "Album", ids.size() + 1, 1));
        }
    }

    @After
    public void stop() {
        // Only the track-end test starts a receiver, so the track-server test has nothing to stop
        // here.
        if (receiver != null) {
            DeviceManager.getInstance().pause();
            receiver.stop();
        }
    }

    private static HttpURLConnection get(String url, String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        return connection;
    }

    private static byte[] body(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the stream; a read of 0 would also end the
            // loop.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void trackServerAnswersWholeFilesRangesAndNothingElse() throws Exception {
        Discovery server = new Discovery();
        server.prepare();
        MediaLibrary.TrackItem track = MediaLibrary.getInstance().findTrack(ids.get(1));
        // The URL is built from the address passed in and the track's media store id.
        String url = server.getContentUrl(track, "127.0.0.1");
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/audio/" + ids.get(1)));
        byte[] file = Files.readAllBytes(new File(track.getPath()).toPath());

        HttpURLConnection whole = get(url, null);
        assertEquals(200, whole.getResponseCode());
        assertEquals("bytes", whole.getHeaderField("Accept-Ranges"));
        assertEquals("audio/x-wav", whole.getContentType());
        assertArrayEquals(file, body(whole));

        // A range open at its end gets 206 and the bytes from 44 to the end. For a 1000-byte file,
        // the header would read "bytes 44-999/1000".
        HttpURLConnection rest = get(url, "bytes=44-");
        assertEquals(206, rest.getResponseCode());
        assertEquals("bytes 44-" + (file.length - 1) + "/" + file.length, rest.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(file, 44, file.length), body(rest));

        // A range that starts at the file's length lies past the last byte, so the server answers
        // 416.
        assertEquals(416, get(url, "bytes=" + file.length + "-").getResponseCode());
        String base = url.substring(0, url.indexOf("/audio/"));
        // An id not in the store, an id that is not a number and any path outside /audio/ all get
        // 404.
        assertEquals(404, get(base + "/audio/999", null).getResponseCode());
        assertEquals(404, get(base + "/audio/two", null).getResponseCode());
        assertEquals(404, get(base + "/cover.jpg", null).getResponseCode());

        server.stop();
        // Once the server is stopped, no URL is handed out.
        assertNull(server.getContentUrl(track, "127.0.0.1"));
    }

    /** A renderer that records what it is asked and reports the states the test gives it. */
    private static final class Renderer extends UpnpControl {
        final List<String> played = new ArrayList<>();
        final List<Integer> seeks = new ArrayList<>();
        boolean fails;

        @Override
        public boolean isConnecting() {
            // Always reports itself as connecting, so the player never waits for a renderer
            // connection.
            return true;
        }

        @Override
        public void pause() {
        }

        @Override
        public void seekTo(int pos) {
            seeks.add(pos);
        }

        @Override
        public void stop() {
        }

        @Override
        public void restart(PlayCallback callback) {
        }

        @Override
        public boolean play(UpnpContent item, PlayCallback callback) {
            // Only the last path segment of the URL is kept, which is the track's id, so played
            // can be compared with id(n).
            played.add(item.getUrl().substring(item.getUrl().lastIndexOf('/') + 1));
            // The play result goes straight back through the callback: success with 1, or failure
            // with 716 when fails is set.
            callback.onPlayResult(!fails, fails ? 716 : 1);
            return true;
        }

        @Override
        public int status() {
            return STATUS_NO_MEDIA;
        }

        @Override
        public int position() {
            return 0;
        }

        void report(int status) {
            // The delegate is the player's listener; idling the main looper runs whatever the
            // player posts in reply before the test asserts.
            delegate.onDmrStatusChanged(status);
            shadowOf(Looper.getMainLooper()).idle();
        }

        void reportPosition(int seconds) {
            delegate.onDmrPositionChanged(seconds);
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The track plays to its end. */
        void playToEnd() {
            // Playing followed by stopped, with no stop from the user in between, is what the
            // player takes as the end of a track.
            report(STATUS_PLAYING);
            report(STATUS_STOPPED);
        }
    }

    /** The main zone of the receiver stand-in the app connects to: the tracks are offered toward its address. */
    private static Zone connectedZone(Receiver receiver) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifi);
        SettingsStore.getInstance().setDiscoveryAddress(receiver.getAddress());
        ((RemoteApplication) RuntimeEnvironment.getApplication()).initSession();
        DeviceManager manager = DeviceManager.getInstance();
        // Polls for up to 10 s until the first device is active, running the main looper in 50 ms
        // steps.
        for (long end = System.currentTimeMillis() + 10000; manager.copyDevices().isEmpty()
                || manager.copyDevices().get(0).getState() != RemoteConnection.ConnectionState.ACTIVE; ) {
            assertTrue("not connected", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return manager.copyDevices().get(0).getZoneById(com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN);
    }

    /** The Songs list (Alpha, Bravo, Charlie) as the browse screen hands it on. */
    private static SelectableList songs() {
        MenuTree.AlbumTracks top = MenuTree.getInstance().getTopMenu();
        top.load();
        // The top menu loads on another thread, so the loop yields and idles the looper for up to
        // 5 s until it fills.
        for (long end = System.currentTimeMillis() + 5000; top.isEmpty(); ) {
            assertTrue("no top menu", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return top.getChild(2).getSelectableList();
    }

    private String id(int index) {
        return String.valueOf(ids.get(index));
    }

    @Test
    public void trackEndGoesOnByOrderRepeatAndShuffle() throws Exception {
        receiver = Receiver.start("127.0.0.25");
        Discovery server = new Discovery();
        server.prepare();
        Renderer renderer = new Renderer();
        List<String> app = new ArrayList<>();
        // The callback records each suspend and resume, so their order can be checked against the
        // track ends.
        ConnectionManager player = new ConnectionManager(renderer, server, new ConnectionManager.ConnectionCallback() {
            @Override
            public void onSuspend() {
                app.add("suspend");
            }

            @Override
            public void onResume() {
                app.add("resume");
            }
        }, connectedZone(receiver));
        SelectableList songs = songs();

        // no repeat: the next track, and after the last one playback ends
        player.pushItem(songs, 1);
        player.refresh();
        renderer.playToEnd();
        renderer.playToEnd();
        assertEquals(Arrays.asList(id(1), id(2)), renderer.played);
        assertEquals(Arrays.asList("suspend", "resume"), app);

        // repeat all: the first track after the last; repeat one: the same track again
        player.setRepeatMode(2);
        // The refresh plays the current track, Charlie, again. Under repeat all its end goes to
        // Alpha, and under repeat one Alpha's end plays Alpha again.
        player.refresh();
        renderer.playToEnd();
        player.setRepeatMode(1);
        renderer.playToEnd();
        assertEquals(Arrays.asList(id(1), id(2), id(2), id(0), id(0)), renderer.played);

        // shuffle: never the track that just ended
        player.setRepeatMode(0);
        player.setShuffleMode(1);
        for (int i = 0; i < 6; i++) {
            renderer.playToEnd();
            // Compares each newly played track with the one played just before it.
            assertNotEquals(renderer.played.get(renderer.played.size() - 2), renderer.played.get(renderer.played.size() - 1));
        }
        player.setShuffleMode(0);

        // a stop of the user's or a failed play does not go on to the next track
        int count = renderer.played.size();
        renderer.report(UpnpControl.STATUS_PLAYING);
        // The user's stop comes before the stopped state, so that state is not taken as a track
        // end.
        player.stop();
        renderer.report(UpnpControl.STATUS_STOPPED);
        assertEquals(count, renderer.played.size());
        renderer.fails = true;
        player.pushItem(songs, 0);
        player.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed play (result 716) leaves the player stopped. The stopped report that follows
        // then plays nothing more, so only the one failed attempt is counted.
        assertEquals(UpnpControl.STATUS_STOPPED, player.state());
        renderer.report(UpnpControl.STATUS_STOPPED);
        assertEquals(count + 1, renderer.played.size());
        renderer.fails = false;

        // previous key: back to the start of the track after 3 s, else the track before (the last one from the first)
        renderer.report(UpnpControl.STATUS_PLAYING);
        // Position 5 s is past the 3 s limit, so the previous key seeks to 0 and plays no track.
        renderer.reportPosition(5);
        player.performAction();
        assertEquals(Arrays.asList(0), renderer.seeks);
        assertEquals(count + 1, renderer.played.size());
        player.setRepeatMode(2);
        // From the first track, Alpha, repeat all lets the previous key reach the last track,
        // Charlie; the next press goes back to Bravo.
        player.performAction();
        assertEquals(id(2), renderer.played.get(count + 1));
        player.performAction();
        assertEquals(id(1), renderer.played.get(count + 2));
        // next from the last track wraps without repeat too
        player.setRepeatMode(0);
        player.pushItem(songs, 2);
        // From Charlie, the last track, next wraps to Alpha even with repeat off.
        player.next();
        assertEquals(id(0), renderer.played.get(count + 3));
        server.stop();
    }
}
