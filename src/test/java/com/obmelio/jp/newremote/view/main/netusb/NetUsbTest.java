package com.obmelio.jp.newremote.view.main.netusb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.alexa.AuthResult;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.view.main.MainActivity;
import com.obmelio.jp.newremote.view.tidal.TidalLoginActivity;
import com.obmelio.pioneer.pioneerremote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lwa.LoginWithAmazon;
import receiver.Receiver;

/**
 * The NET/USB page (NetUsbFragment as the remote screen shows it) against the receiver stand-in: the app is
 * started, finds the stand-in, and the connection screen opens the zone's remote; services are picked on its NET tab.
 */
@RunWith(RobolectricTestRunner.class)
public class NetUsbTest {
    /**
     * The TIDAL sign-in page's URL and the Login with Amazon intent must both carry this value
     * unchanged.
     */
    private static final String CHALLENGE = "E9Melhoa2OwvFrEMTJguCHaoeK1t8URWbuGJSstw-cM"; // the stand-in's
    private Receiver receiver;
    private AppDriver app;

    @Before
    public void start() throws Exception {
        receiver = Receiver.start("127.0.0.9");
        // This is set before launch, so the zone is on and the NET services are open to the app
        // when it connects.
        receiver.set("PWR", "01");
        receiver.set("PPS", "111"); // the receiver's privacy policies are accepted (Google's gates Chromecast built-in)
        app = new AppDriver();
        app.launchTo(receiver).openRemote();
        app.runUntil("the inputs", () -> shows("Music Server"), 5000);
        app.runFor(2000); // the zone's state is read again as the remote opens
    }

    @After
    public void stop() {
        app.finish();
        receiver.stop();
    }

    @Test
    public void opensAServiceWalksIntoAFolderPlaysATrackAndEditsThePlayQueue() {
        app.pick("Music Server");
        app.runUntil("the servers", () -> shows("Stand-in Media Server"), 5000);
        app.pick("Stand-in Media Server");
        app.runUntil("the albums", () -> shows("Loopback"), 5000);
        app.pick("Loopback");
        app.runUntil("the tracks", () -> shows("Discovery"), 5000);
        // The items are listed in the order the receiver sends them.
        assertEquals(Arrays.asList("Morning Light", "Port 60128", "Discovery"), rows());

        app.pick("Morning Light");
        app.runUntil("the player", () -> app.describe().contains("#dur_label \"3:00\""), 5000);
        assertEquals("P--", receiver.get("NST"));
        assertEquals("Morning Light", receiver.get("NTI"));
        app.back(); // the receiver goes back to the list
        app.runUntil("the tracks", () -> shows("Port 60128"), 5000);

        // a finger on a track's play queue mark offers where to put it
        app.touch("Port 60128/playqueue_icon");
        app.tap("playqueue_add_last");
        app.touch("Discovery/playqueue_icon");
        app.tap("playqueue_add_last");
        app.tap("right_button"); // the title's play queue key
        app.runUntil("the play queue", () -> rows().equals(Arrays.asList("Port 60128", "Discovery")), 5000);

        // the reorder mark drawn down below the next item; then the first one drawn out to the left
        drag(row("Port 60128").findViewById(R.id.reorder_mark), 2 * row("Port 60128").getHeight());
        app.runUntil("the moved item", () -> rows().equals(Arrays.asList("Discovery", "Port 60128")), 5000);
        // Drawing a cell out to the left removes it from the play queue.
        swipeLeft(row("Discovery"));
        app.runUntil("the removed item", () -> rows().equals(Arrays.asList("Port 60128")), 5000);
    }

    @Test
    public void searchNarrowsTheListToTheItemsThatMatch() {
        openService("TuneIn");
        app.runUntil("TuneIn", () -> shows("Local Radio"), 5000);
        app.pick("Local Radio");
        app.runUntil("the stations", () -> count() == 7, 5000);
        app.runFor(500);
        // Matching ignores case: FIVE finds "Radio Five".
        app.type("search_edit_text", "FIVE");
        assertEquals(Arrays.asList("Radio Five"), rows());
        app.type("search_edit_text", "r");
        assertEquals(7, count());
        // When nothing matches, the list is empty and "No Result" is shown.
        app.type("search_edit_text", "jazz");
        assertEquals(Arrays.asList(), rows());
        assertTrue(shows("No Result"));
        // Cancel brings back all seven items.
        app.tap("cancel_button");
        assertEquals(7, count());
    }

    @Test
    public void usbStorageListsItsFoldersUntilItIsPulledOut() {
        openService("USB");
        app.runUntil("the USB memory", () -> shows("USB Stick"), 5000);
        receiver.notifyClients(Arrays.asList("NDSE--")); // the memory is pulled out of the front port
        app.runUntil("no device", () -> shows("Usb No Device"), 3000);
    }

    @Test
    public void signsInWithTheAccountFormTidalsWebSignInAndLoginWithAmazon() {
        // TuneIn's presets need the account: the receiver's form, answered with the values typed
        openService("TuneIn");
        app.runUntil("TuneIn", () -> shows("My Presets"), 5000);
        app.pick("My Presets");
        app.runUntil("the account form", () -> shows("Sign in to your TuneIn account"), 5000);
        app.type("Username/text_box", "listener");
        app.type("Password/text_box", "secret");
        app.pick("Sign In");
        app.runUntil("the presets", () -> shows("Jazz 24"), 5000);
        // The form's values go to the receiver in NCP, by text box index in the order they were
        // typed.
        assertTrue(receiver.get("NCP").contains("<textbox index=\"0\">listener</textbox>"));
        assertTrue(receiver.get("NCP").contains("<textbox index=\"1\">secret</textbox>"));

        // TIDAL: its web page signs in and redirects with the authorization code, which goes to the receiver
        app.back();
        openService("TIDAL");
        app.runUntil("TIDAL's sign-in", () -> shown(R.id.login_button), 5000);
        app.tap("login_button");
        TidalLoginActivity login = app.runUntilScreen(TidalLoginActivity.class, 3000);
        WebView page = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("code_challenge=" + CHALLENGE));
        // This is the redirect the sign-in page makes. The app takes the code from it.
        app.go(login.getString(R.string.tidal_redirect_uri) + "?code=tidal-code-1");
        app.runUntilScreen(MainActivity.class, 3000);
        app.runUntil("TIDAL's list", () -> shows("Streams"), 5000);
        assertTrue(receiver.get("NAC").contains("<authorizationcode>tidal-code-1</authorizationcode>"));
        assertTrue(receiver.get("NAC").contains("<scope>tidal:access</scope>"));

        // Amazon Music: its login panel starts Login with Amazon, whose result comes back through the start screen
        LoginWithAmazon.install(RuntimeEnvironment.getApplication());
        app.back();
        openService("Amazon Music");
        app.runUntil("Amazon Music's sign-in", () -> shown(R.id.login_button), 5000);
        app.tap("login_button");
        Intent signIn = app.outside().get(app.outside().size() - 1);
        assertEquals(CHALLENGE, signIn.getStringExtra("Key.Challenge"));
        app.runUntil("Amazon Music's list", () -> shows("Streams"), 5000);
        assertTrue(receiver.get("NAC").contains("<scope>amazon_music:access</scope>"));
    }

    @Test
    public void alexaSetupReachesItsSignedInStateWithTheSignInResult() {
        LoginWithAmazon.install(RuntimeEnvironment.getApplication());
        openService("Amazon Alexa");
        app.runUntil("the sign-in panel", () -> shown(R.id.login_button), 5000);
        app.tap("login_button");
        // the name and language page of the setup, then Login with Amazon is started with the receiver's data (NAI)
        app.runUntil("the name page", () -> shown(R.id.next_button), 3000);
        app.tap("next_button");
        Intent signIn = app.outside().get(app.outside().size() - 1);
        assertEquals("com.amazon.dee.app", signIn.getComponent().getPackageName());
        assertTrue(signIn.getBooleanExtra("Key.ScopeTypeAlexa", false));
        assertEquals(CHALLENGE, signIn.getStringExtra("Key.Challenge"));

        // the user signs in there: the sign-in app hands its result back by starting the app's start screen
        app.runUntil("the signed-in state", () -> DeviceManager.getInstance().getActiveDevice().getSelectorInfo()
                .getAlexaCallback().getState() == AuthResult.AuthResultCode.TUTORIAL1, 5000);
        // This returns the result intent it delivers. Its Key.Auth is the code the receiver must
        // get.
        Intent result = LoginWithAmazon.answer(RuntimeEnvironment.getApplication(), signIn);
        assertTrue(receiver.get("NAC").contains("<authorizationcode>" + result.getStringExtra("Key.Auth") + "</authorizationcode>"));
        assertTrue(receiver.get("NAC").contains("<scope>alexa:all</scope>"));
    }

    @Test
    public void spotifyAndChromecastPlayersOpenTheirApps() {
        // Spotify is played from its app: the player's key opens it (from the app store, as it is not installed)
        openService("Spotify");
        app.runUntil("Spotify's player", () -> app.describe().contains("#title_label \"Spotify\""), 5000);
        app.tap("right_button");
        app.tap("open_link");
        // Spotify is not installed, so the app store's page opens.
        assertEquals("market://details?id=com.spotify.music", app.outside().get(app.outside().size() - 1).getDataString());

        // Chromecast built-in: the player's key lists the cast apps, a tap opens one
        app.back();
        openService("Chromecast built-in");
        app.runUntil("the cast player", () -> app.describe().contains("#file_formats_label2 \"Chromecast built-in\""), 5000);
        app.tap("right_button");
        app.pick("TuneIn Radio");
        assertEquals("market://details?id=tunein.player", app.outside().get(app.outside().size() - 1).getDataString());
    }

    /** Taps a network service's cell on the NET tab of the inputs (streaming services show their logo, named by it). */
    private void openService(String name) {
        app.pick("Input Tab Net");
        app.runFor(500); // the page turns
        app.pick(name);
    }

    private boolean shows(String text) {
        // The quotes make this an exact label match, not part of a longer text.
        return app.describe().contains("\"" + text + "\"");
    }

    private boolean shown(int id) {
        // findViewById() gives null when the id is not in the current layout.
        View view = app.screen().findViewById(id);
        return view != null && view.isShown();
    }

    /** The titles of the items the NET/USB list shows, in order. */
    private List<String> rows() {
        ListView list = (ListView) app.screen().findViewById(R.id.content_list);
        List<String> titles = new ArrayList<>();
        // With no list on screen, the result is an empty list.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            View frame = item.findViewById(R.id.content_frame);
            // Only cells on screen are looked at. Header cells and hidden frames are left out.
            if (frame != null && frame.isShown() && list.getPositionForView(item) >= list.getHeaderViewsCount()) {
                titles.add(((TextView) item.findViewById(R.id.title_label)).getText().toString());
            }
        }
        return titles;
    }

    /** The number of items of the NET/USB list (shown or not). */
    private int count() {
        ListView list = (ListView) app.screen().findViewById(R.id.content_list);
        // The result is -1 when there is no list, so it never equals a real count such as 0 or 7.
        return list == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The cell of the NET/USB list that shows the title. */
    private View row(String title) {
        ListView list = (ListView) app.screen().findViewById(R.id.content_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.title_label);
            if (label != null && title.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // The test fails here, naming the missing title.
        throw new AssertionError("no row " + title);
    }

    /** A list cell drawn out to the left. */
    private void swipeLeft(View cell) {
        View list = (View) cell.getParent();
        // The stroke starts at 60% of the list's width and is drawn the same distance left, to the
        // edge.
        app.stroke(list, list.getWidth() * 0.6f, cell.getTop() + cell.getHeight() / 2f, -list.getWidth() * 0.6f, 0);
    }

    /** A list cell's mark held and drawn down by dy pixels. */
    private void drag(View mark, int dy) {
        View list = mark;
        // The mark is nested inside the cell, so the stroke is given to the ListView that holds
        // it.
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        mark.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // This is the mark's centre in the list's coordinates.
        app.stroke(list, at[0] - origin[0] + mark.getWidth() / 2f, at[1] - origin[1] + mark.getHeight() / 2f, 0, dy);
    }
}
