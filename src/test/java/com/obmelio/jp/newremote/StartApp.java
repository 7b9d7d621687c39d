package com.obmelio.jp.newremote;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.pioneer.pioneerremote.R;

import lwa.LoginWithAmazon;
import mediastore.MediaStoreProvider;
import receiver.AuxInput;
import receiver.Receiver;
import updateserver.UpdateServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The start command (scripts/start.sh): runs the app under Robolectric as Android starts it (see {@link AppDriver}),
 * keeps its main looper running in step with the wall clock, and prints the screen that is up and what it shows
 * whenever the screen changes. Commands, from the arguments (separated by ';') and then from standard input,
 * one a line:
 * <pre>
 *   show          print the current screen again
 *   tap ID        tap the view with that id name (R.id.ID)
 *   pick TEXT     tap what shows TEXT, or has it as description (a logo), where the user sees it; a list or grid
 *                 cell gets its item click
 *   scroll TEXT   scroll the screen's lists until a cell shows TEXT
 *   touch TEXT    touch what shows TEXT (as pick) with a finger (down, up), for keys that act on touch events;
 *                 without such a text, the view with that id name ("outer/inner": inner within outer)
 *   swipe left|right  draw a finger across the pager shown (the zones, the inputs' tabs): left to the next page
 *   drag NAME DX DY  draw a finger from the middle of what shows NAME (as pick finds it; else the view with that
 *                 id name, "outer/inner" too) by DX, DY pixels across the window (a reorder mark, a row swiped away)
 *   hold ID       long-press that view
 *   type ID TEXT  type TEXT into that text field (replacing what it holds); "LABEL/ID": the field nearest LABEL
 *   key NAME      press a hardware key: its KeyEvent name without KEYCODE_ (VOLUME_UP, VOLUME_DOWN, ENTER...)
 *   receiver CMD...  print what the receiver stand-in holds for each command (TFR.B, ACE, OSD, CTV.keys...)
 *   bridge COMMAND [JSON]  a call of the web page shown (the setup wizard's) to the app, with those arguments;
 *                 the app's answers and events to the page are printed as they come ("page <- ...")
 *   go URL        the web page shown goes to URL, as a link or a redirect on it (TIDAL's sign-in:
 *                 https://tidal.com/android/login/auth?code=CODE)
 *   plug, unplug  plug the audio cable into the phone's headphone jack (its other end in the receiver's AUX input)
 *   back          press the back key
 *   wait MS       let MS milliseconds pass
 *   restart       close the app, end its process and start it again (files and settings kept)
 *   quit          close the app and end
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Runs the single test method through JUnit, so Robolectric's runner builds the sandbox the
     * app needs.
     */
    public static void main(String[] args) {
        // the run happens in Robolectric's class loader: hand the commands over as a system property
        System.setProperty("start.commands", String.join(" ", args));
        Result result = new JUnitCore().run(Request.method(StartApp.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status is 0 only when run passed; failures were printed above.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws InterruptedException, IOException {
        ArrayDeque<String> scripted = new ArrayDeque<>();
        // The arguments were joined with spaces, and are split here on ';'; blank commands are
        // dropped: "tap ok; ;back" gives "tap ok" and "back".
        for (String command : System.getProperty("start.commands", "").split(";")) {
            if (!command.trim().isEmpty()) {
                scripted.add(command.trim());
            }
        }
        // Reading starts now, so lines typed while scripted commands run are queued and taken
        // after them.
        BlockingQueue<String> typed = readLines();

        // the outside hosts beside the app, on this machine; the settings point the app at them
        // the receiver's model: -Dreceiver.nri=<NRI file> (start.sh: RECEIVER_NRI), else the shipped AV-R100
        Receiver receiver = Receiver.start("127.0.0.2", new File(System.getProperty("receiver.nri", Receiver.DEFAULT_NRI)));
        UpdateServer updates = UpdateServer.start(new File("stubs/hosts/updateserver"), 0);
        // All settings are set before drive launches the app, so it reads these addresses from its
        // first start.
        SettingsStore.getInstance().setDiscoveryAddress(receiver.getAddress());
        SettingsStore.getInstance().setUpdateServerUrl(updates.getUrl());
        SettingsStore.getInstance().setUpnpSearchAddress(receiver.getAddress());
        SettingsStore.getInstance().setSetupSampleAddress(receiver.getAddress());
        addMusic();
        // the Login-with-Amazon app: the user signs in there when the remote starts it (Alexa, Amazon Music)
        LoginWithAmazon.install(RuntimeEnvironment.getApplication());
        // the setup wizard: the phone may scan Wi-Fi networks (location), its headphone jack is cabled to the receiver
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The shadow reads cable on every write, so this reaches any track the app plays later.
        HeadphoneShadow.cable = new AuxInput(receiver);
        try {
            drive(scripted, typed, receiver);
        } finally {
            receiver.stop();
            updates.stop();
        }
    }

    /** The phone's music for This Device: a few tracks in the media store stand-in, storage access granted. */
    private static void addMusic() throws IOException {
        MediaStoreProvider store = MediaStoreProvider.install();
        File music = Files.createTempDirectory("music").toFile();
        music.deleteOnExit();
        int one = store.addTrack(music, "Blue Train", "John Coltrane", "Blue Train", 1, 20);
        store.addTrack(music, "Moment's Notice", "John Coltrane", "Blue Train", 2, 20);
        int three = store.addTrack(music, "So What", "Miles Davis", "Kind of Blue", 1, 20);
        // The playlist holds So What first, then Blue Train.
        store.addPlaylist("Evening", Arrays.asList(three, one));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void drive(ArrayDeque<String> scripted, BlockingQueue<String> typed, Receiver receiver)
            throws InterruptedException {
        AppDriver driver = new AppDriver().launch();
        // Printed-so-far state: the screen, the count of outside intents and the page with the
        // count of its messages.
        Activity shown = null;
        int opened = 0;
        WebPageShadow shownPage = null;
        int pageGot = 0;
        while (true) {
            // Compared by identity: the screen prints again only when another Activity comes up;
            // use show after a change within one.
            if (driver.screen() != shown) {
                shown = driver.screen();
                System.out.print(driver.describe());
            }
            // Each outside intent prints once; opened counts those already printed.
            for (; opened < driver.outside().size(); opened++) {
                Intent intent = driver.outside().get(opened);
                System.out.println("(outside the app: " + intent.getAction() + " " + intent.getDataString() + ")");
            }
            WebPageShadow page = pageOf(driver.screen());
            // Another page, or none, restarts its count, so a new page's messages print from its
            // first.
            if (page != shownPage) {
                shownPage = page;
                pageGot = 0;
            }
            for (; page != null && pageGot < page.received().size(); pageGot++) {
                System.out.println("  page <- " + page.received().get(pageGot));
            }
            // Scripted commands run first, then typed ones; poll does not wait, so the looper
            // keeps running.
            String command = !scripted.isEmpty() ? scripted.poll() : typed.poll();
            if (command == null) {
                // With no command, 50 ms pass and the loop looks again, keeping the app in step
                // with the clock.
                driver.runFor(50);
                continue;
            }
            String[] words = command.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "show":
                        System.out.print(driver.describe());
                        break;
                    case "tap":
                        driver.tap(words[1]);
                        break;
                    case "back":
                        driver.back();
                        break;
                    case "touch":
                        // The text after "touch" is kept whole, so it may hold spaces; scroll and
                        // pick below do the same.
                        driver.touch(command.trim().substring(5).trim());
                        break;
                    case "scroll":
                        driver.scrollTo(command.trim().substring(6).trim());
                        break;
                    case "pick":
                        driver.pick(command.trim().substring(4).trim());
                        break;
                    case "swipe":
                        if (!words[1].equals("left") && !words[1].equals("right")) {
                            throw new IllegalArgumentException("swipe left or right");
                        }
                        driver.swipe(words[1].equals("left"));
                        break;
                    case "drag":
                        // The last two words are DX and DY, and all words between are NAME: "drag
                        // Zone 2 0 -120" drags "Zone 2" by 0, -120.
                        driver.drag(String.join(" ", Arrays.copyOfRange(words, 1, words.length - 2)),
                                Float.parseFloat(words[words.length - 2]), Float.parseFloat(words[words.length - 1]));
                        break;
                    case "hold":
                        driver.hold(words[1]);
                        break;
                    case "type":
                        // Split into at most three, so TEXT keeps its spaces: "type name Living
                        // room" types "Living room".
                        driver.type(words[1], command.trim().split("\\s+", 3)[2]);
                        break;
                    case "key":
                        // Unknown names map to KEYCODE_UNKNOWN and are refused, not pressed.
                        if (KeyEvent.keyCodeFromString("KEYCODE_" + words[1]) == KeyEvent.KEYCODE_UNKNOWN) {
                            throw new IllegalArgumentException("no key " + words[1]);
                        }
                        driver.key(KeyEvent.keyCodeFromString("KEYCODE_" + words[1]));
                        break;
                    case "receiver":
                        // what reached the receiver stand-in: its stored values (e.g. TFR.B, ACE, OSD, CTV.keys)
                        for (int i = 1; i < words.length; i++) {
                            System.out.println("  receiver " + words[i] + " = " + receiver.get(words[i]));
                        }
                        break;
                    case "bridge":
                        String[] call = command.trim().split("\\s+", 3);
                        // JSON is optional (null when absent) and keeps its spaces.
                        driver.bridge(call[1], call.length > 2 ? call[2] : null);
                        break;
                    case "go":
                        driver.go(words[1]);
                        break;
                    case "plug":
                    case "unplug":
                        driver.plug(words[0].equals("plug"));
                        break;
                    case "wait":
                        driver.runFor(Long.parseLong(words[1]));
                        break;
                    case "restart":
                        driver.restart();
                        break;
                    case "quit":
                        driver.finish();
                        // Returning here still stops the hosts in run's finally.
                        return;
                    default:
                        System.out.println("commands: show | tap ID | hold ID | type ID TEXT | key NAME | pick TEXT | scroll TEXT | touch TEXT | swipe left|right | drag NAME DX DY | receiver CMD... | bridge COMMAND [JSON] | go URL | plug | unplug | back | wait MS | restart | quit");
                }
            } catch (RuntimeException e) {
                System.out.println(command + ": " + e.getMessage());
            }
            // Checked after every command: once no Activity is left, as after back on the last
            // screen, drive ends.
            if (driver.screen() == null) {
                System.out.println("(the app has no screen left)");
                return;
            }
        }
    }

    /** The web page the screen shows (the setup wizard's), or null. */
    private static WebPageShadow pageOf(Activity screen) {
        View view = screen != null ? screen.findViewById(R.id.webView) : null;
        // The cast holds because WebPageShadow is registered for WebView.
        return view instanceof WebView ? (WebPageShadow) Shadow.extract(view) : null;
    }

    /** Standard input, a line at a time, read beside the main looper. */
    private static BlockingQueue<String> readLines() {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // readLine blocks, so it runs on its own thread, off the main looper.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                // At end of input the thread ends; nothing is queued for it.
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                // A read error queues quit, so the app closes.
                lines.add("quit");
            }
        }, "stdin");
        // Daemon, so a thread blocked on input does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        return lines;
    }
}
