package com.obmelio.jp.newremote.view.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.Zone;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import receiver.Receiver;

/**
 * The MCACC Pro results and the e-onkyo downloads as the remote screen's side menu opens them,
 * against the receiver stand-in as a Pioneer model with MCACC Pro and music downloads (SC-P100.xml: the MCACC item
 * needs a Pioneer receiver, the shipped AV-R100 is another brand).
 */
@RunWith(RobolectricTestRunner.class)
public class McaccDownloadTest {
    private Receiver receiver;
    private AppDriver app;

    @Before
    public void start() throws Exception {
        receiver = Receiver.start("127.0.0.13", new File("stubs/hosts/receiver/SC-P100.xml"));
        receiver.set("PWR", "01");
        app = new AppDriver();
        app.launchTo(receiver).openRemote();
        // the MCACC results (MFB) and the download approval (EDV) the receiver answers after connecting
        app.runUntil("the receiver's MCACC and download state", () -> {
            Zone zone = DeviceManager.getInstance().getActiveDevice();
            // The cast is needed because phase inversion is read from AudioSettings; the approval
            // is read from the host, not the zone.
            return zone != null && ((AudioSettings) zone).isPhaseInverted() && zone.getHost().getMultiroomControl().isApproved();
        }, 5000);
    }

    @After
    public void stop() {
        app.finish();
        receiver.stop();
    }

    private void menu(String item) {
        app.sideMenu(item).runUntilScreen(ControllerActivity.class, 3000);
    }

    /** The texts shown in the view with that id name, in order. */
    private List<String> texts(String idName) {
        List<String> texts = new ArrayList<>();
        collect(app.find(idName), texts);
        return texts;
    }

    /**
     * Depth first in child index order; a TextView, subclasses such as buttons included, is a
     * leaf, and views that are neither are skipped.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void shows(List<String> texts, String... row) {
        // indexOfSubList needs the whole row adjacent and in order, so a label followed by six
        // values checks one table line, not just that each value appears somewhere; on failure the
        // message lists every text found.
        assertTrue(String.join(" ", row) + " in " + texts, Collections.indexOfSubList(texts, List.of(row)) >= 0);
    }

    @Test
    public void mcaccShowsTheReceiversLevelsAndDistancesAndSwitchesMemory() {
        menu("Mcacc");
        // The loading text vanishing marks the results as parsed.
        app.runUntil("the MCACC results", () -> !app.describe().contains("\"loading\""), 5000);
        app.pick("Reverb");
        app.draw("graph_view");
        app.pick("GroupDelay");
        app.draw("graph_view");
        app.pick("Parameters");
        app.runFor(500);
        // channels Left Center Right Surround R Surround L Subwoofer1, both memories
        List<String> all = texts("parameter_frame");
        // Parameters shows both memories at once, each line led by its memory label: first the six
        // channel levels, then the six distances.
        shows(all, "[M1]", "+2.0dB", "+3.0dB", "+1.5dB", "-0.5dB", "-1.0dB", "-4.0dB");
        shows(all, "[M2]", "0.0dB", "+1.0dB", "+0.5dB", "-2.5dB", "-3.0dB", "+2.5dB");
        shows(all, "[M1]", "2.80m", "2.65m", "2.85m", "2.05m", "2.10m", "3.30m");
        shows(all, "[M2]", "3.00m", "2.70m", "2.95m", "2.40m", "2.30m", "3.60m");

        app.pick("Memory 2");
        app.runFor(300);
        List<String> second = texts("parameter_frame");
        // After Memory 2 is picked, the line is led by the last channel name instead of a memory
        // label, and no Memory 1 value or label remains.
        shows(second, "Subwoofer1", "0.0dB", "+1.0dB", "+0.5dB", "-2.5dB", "-3.0dB", "+2.5dB");
        shows(second, "Subwoofer1", "3.00m", "2.70m", "2.95m", "2.40m", "2.30m", "3.60m");
        assertFalse(second.contains("+2.0dB") || second.contains("2.80m") || second.contains("[M1]"));
    }

    @Test
    public void aDownloadKeyIsAcceptedTheListDownloadsWithItsProgressAndTheHistoryOpens() {
        menu("Eonkyo How To Use");
        app.tap("login_label");
        // The login link opens outside the app; the last outside intent is the one just sent.
        assertEquals("https://www.music-shop.example/login/", app.outside().get(app.outside().size() - 1).getDataString());
        app.type("key_edit", "AB12CD34");
        app.tap("set_button");
        app.runUntil("the key accepted", () -> app.describe().contains("\"Success Set Device Authentication Key Title\""), 3000);
        assertEquals("AB12CD34", receiver.get("EDA.key"));
        app.pick("OK");
        app.runUntil("the download menu", () -> app.describe().contains("#history_button"), 3000);

        app.tap("download_button");
        app.runUntil("the download list", () -> app.describe().contains("#contents_list"), 5000);
        List<String> list = texts("content_frame");
        shows(list, "00000000101", "2019/04/01 10:00");
        assertTrue(list.containsAll(List.of("Morning Light", "Port 60128", "120MB", "135MB", "The Stand-ins")));
        // free space 32000 MB (EDF, hex; its answer may come after the list), the list's total 120 + 135 + 98 MB
        app.runUntil("the free space", () -> app.describe().contains("#freespace_label \"31.3GB\""), 3000);
        assertEquals("353MB", ((TextView) app.find("totalsize_label")).getText().toString());

        // This second tap on download_button, now on the list, starts the download.
        app.tap("download_button");
        // Waiting past 0% makes sure a real progress value is read.
        app.runUntil("the download's progress", () -> app.describe().contains("#progress_label \"")
                && !app.describe().contains("#progress_label \"0%\""), 3000);
        String progress = ((TextView) app.find("progress_label")).getText().toString();
        // Progress moves in tens, so any value read is 10% to 90% or 100%.
        assertTrue(progress, progress.matches("[1-9]0%|100%"));
        app.runUntil("the download's end", () -> app.describe().contains("#complete_button"), 3000);
        assertEquals("100%", ((TextView) app.find("progress_label")).getText().toString());
        assertEquals("CMPALL", receiver.get("EDE"));

        app.tap("complete_button");
        app.runUntil("the download menu", () -> app.describe().contains("#history_button"), 3000);
        app.tap("history_button");
        app.runUntil("the history", () -> app.describe().contains("\"Last Call\""), 5000);
        // The history is read from contents_list; Last Call is waited for first, then checked
        // together with two of the downloaded titles.
        assertTrue(texts("contents_list").containsAll(List.of("Last Call", "Morning Light", "Port 60128")));
    }
}
