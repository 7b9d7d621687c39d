package com.obmelio.jp.newremote.view.main.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.device.playback.ConnectionManager;
import com.obmelio.jp.newremote.settings.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import mediastore.MediaStoreProvider;
import receiver.MediaRenderer;
import receiver.Receiver;

/**
 * This Device: the phone's music, from its media store, chosen on the remote screen and played by the
 * receiver's UPnP renderer (the receiver stand-in's).
 */
@RunWith(RobolectricTestRunner.class)
public class ThisDeviceTest {
    private Receiver receiver;
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // the phone's music as the media scanner finds it, and the permission to read it
        File music = Files.createTempDirectory("music").toFile();
        // The directory is only marked for removal when the JVM exits, so the track files stay
        // readable for the whole test.
        music.deleteOnExit();
        MediaStoreProvider store = MediaStoreProvider.install();
        // addTrack returns the track's id, which the playlist below refers to; the last argument,
        // 20, is the track's length, which the player later shows as 0:20.
        int one = store.addTrack(music, "Blue Train", "John Coltrane", "Blue Train", 1, 20);
        store.addTrack(music, "Moment's Notice", "John Coltrane", "Blue Train", 2, 20);
        int three = store.addTrack(music, "So What", "Miles Davis", "Kind of Blue", 1, 20);
        // The playlist holds the third track before the first, the reverse of the order they were
        // added, so the ordering check at the end of the list test shows it follows the playlist
        // and not the store.
        store.addPlaylist("Evening", Arrays.asList(three, one));
        // The app checks these permissions before querying the media store, so they are granted
        // before launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        receiver = Receiver.start("127.0.0.23");
        receiver.set("PWR", "01");
        SettingsStore.getInstance().setUpnpSearchAddress(receiver.getAddress());
        app = new AppDriver();
        app.launchTo(receiver).openRemote();
        app.runUntil("the network services", () -> app.describe().contains("\"This Device\""), 5000);
        // the remote screen reads the receiver's state first: a selector answer still on its way would end the
        // input change (Zone.parseSelector clears netChanging on any SLI), so the user looks at the page a moment
        app.runFor(3000);
        // Picking before the three-second pause could let a late selector answer cancel the switch
        // to this service.
        app.pick("This Device");
        // Waits for all four category cells, which only appear once the service page has opened.
        shows("Artists", "Albums", "Songs", "Playlists");
    }

    @After
    public void stop() {
        app.finish();
        receiver.stop();
    }

    /** Waits until the page shows these texts. */
    private void shows(String... texts) {
        app.runUntil(String.join(", ", texts), () -> {
            String screen = app.describe();
            // Each text is wrapped in quotes, so it matches only a whole label. "Blue Train" is
            // not met by the subtitle "John Coltrane / Blue Train".
            return Arrays.stream(texts).allMatch(text -> screen.contains("\"" + text + "\""));
        }, 5000);
    }

    @Test
    public void listsThePhonesArtistsAlbumsSongsAndPlaylists() {
        app.pick("Artists");
        shows("John Coltrane", "Miles Davis");
        app.pick("John Coltrane");
        // The artist's page lists its albums, so the album title proves the artist was followed
        // into.
        shows("Blue Train");
        app.back();
        // The first back leaves the album list and the second leaves the artist list, returning to
        // the four categories.
        app.back();
        app.pick("Albums");
        shows("Blue Train", "Kind of Blue");
        app.back();
        app.pick("Songs");
        // The last two texts are the artist / album subtitles under each song.
        shows("Blue Train", "Moment's Notice", "So What", "John Coltrane / Blue Train", "Miles Davis / Kind of Blue");
        app.back();
        app.pick("Playlists");
        shows("Evening");
        app.pick("Evening");
        shows("So What", "Blue Train");
        // The playlist's own order puts "So What" first, even though it was added after "Blue
        // Train".
        assertTrue(app.describe().indexOf("\"So What\"") < app.describe().indexOf("\"Blue Train\""));
    }

    @Test
    public void aSongPlaysOnTheReceiverAndTheKeysReachIt() {
        MediaRenderer renderer = receiver.getRenderer();
        app.pick("Songs");
        shows("Moment's Notice");
        app.pick("Moment's Notice");
        // Ten seconds allows for the renderer search, the transport setup and the file fetch
        // together.
        app.runUntil("the renderer playing", () -> renderer.getState().equals("PLAYING"), 10000);
        assertEquals("Moment's Notice", renderer.getTitle());
        // The URI names the second track added, the one picked, and the message shows the actual
        // URI on failure.
        assertTrue(renderer.getUri(), renderer.getUri().endsWith("/audio/2"));
        // The expected count is 44 + 20 × 8000 = 160044 bytes for the 20-length track, so the
        // renderer has fetched its data up to that size.
        assertEquals(44 + 20 * 8000, renderer.getFetchedBytes());
        // the full player follows the renderer's position
        app.runUntil("the position", () -> app.describe().contains("#time_label \"0:02\""), 5000);
        assertTrue(app.describe().contains("#dur_label \"0:20\""));

        // The connection manager is taken from the host so the test can seek and read the app's
        // own player state, which is checked beside the renderer's.
        ConnectionManager player = DeviceManager.getInstance().getActiveDevice().getHost().registerRoom();
        app.tap("play_button");
        app.runUntil("paused", () -> renderer.getState().equals("PAUSED_PLAYBACK") && player.state() == 3, 5000);
        // The seek is made through the app's player, not a key, and must reach the renderer as
        // position 12.
        player.seekTo(12);
        app.runUntil("the renderer at 0:12", () -> renderer.getPosition() == 12, 5000);

        // the notification's keys
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.obmelio.jp.remote.ACTION_PLAY"));
        app.runUntil("playing again", () -> renderer.getState().equals("PLAYING") && player.state() == 4, 5000);
        // Resuming keeps the position reached by the seek instead of starting the track again.
        assertTrue(renderer.getPosition() >= 12);
        context.sendBroadcast(new Intent("com.obmelio.jp.remote.ACTION_PAUSE"));
        app.runUntil("paused again", () -> renderer.getState().equals("PAUSED_PLAYBACK") && player.state() == 3, 5000);
        // Stop is checked on the renderer only, not on the app's player state.
        context.sendBroadcast(new Intent("com.obmelio.jp.remote.ACTION_STOP"));
        app.runUntil("the renderer stopped", () -> renderer.getState().equals("STOPPED"), 5000);
    }
}
