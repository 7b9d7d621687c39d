package com.obmelio.jp.newremote;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import com.obmelio.jp.newremote.settings.SettingsStore;

import receiver.Receiver;
import updateserver.UpdateServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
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
 *   back          press the back key
 *   wait MS       let MS milliseconds pass
 *   quit          close the app and end
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // the run happens in Robolectric's class loader: hand the commands over as a system property
        System.setProperty("start.commands", String.join(" ", args));
        Result result = new JUnitCore().run(Request.method(StartApp.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws InterruptedException, IOException {
        ArrayDeque<String> scripted = new ArrayDeque<>();
        for (String command : System.getProperty("start.commands", "").split(";")) {
            if (!command.trim().isEmpty()) {
                scripted.add(command.trim());
            }
        }
        BlockingQueue<String> typed = readLines();

        // the outside hosts beside the app, on this machine; the settings point the app at them
        // the receiver's model: -Dreceiver.nri=<NRI file> (start.sh: RECEIVER_NRI), else the shipped AV-R100
        Receiver receiver = Receiver.start("127.0.0.2", new File(System.getProperty("receiver.nri", Receiver.DEFAULT_NRI)));
        UpdateServer updates = UpdateServer.start(new File("stubs/hosts/updateserver"), 0);
        SettingsStore.getInstance().setDiscoveryAddress(receiver.getAddress());
        SettingsStore.getInstance().setUpdateServerUrl(updates.getUrl());
        try {
            drive(scripted, typed);
        } finally {
            receiver.stop();
            updates.stop();
        }
    }

    private static void drive(ArrayDeque<String> scripted, BlockingQueue<String> typed) throws InterruptedException {
        AppDriver driver = new AppDriver().launch();
        Activity shown = null;
        while (true) {
            if (driver.screen() != shown) {
                shown = driver.screen();
                System.out.print(driver.describe());
            }
            String command = !scripted.isEmpty() ? scripted.poll() : typed.poll();
            if (command == null) {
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
                    case "wait":
                        driver.runFor(Long.parseLong(words[1]));
                        break;
                    case "quit":
                        driver.finish();
                        return;
                    default:
                        System.out.println("commands: show | tap ID | back | wait MS | quit");
                }
            } catch (RuntimeException e) {
                System.out.println(command + ": " + e.getMessage());
            }
            if (driver.screen() == null) {
                System.out.println("(the app has no screen left)");
                return;
            }
        }
    }

    /** Standard input, a line at a time, read beside the main looper. */
    private static BlockingQueue<String> readLines() {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                lines.add("quit");
            }
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        return lines;
    }
}
