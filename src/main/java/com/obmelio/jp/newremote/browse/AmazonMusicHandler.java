/*
 * Supplies a fixed Amazon Music sample browse list to the shared media-service base. While a zone
 * is connected, a repeating timer keeps adding child levels to whichever level is open. Connecting
 * starts the timer and disconnecting stops it. On each tick, RefreshTask calls addItems and then
 * notifyChanged. itemCount belongs to the instance, so new labels keep counting up across ticks
 * and reconnections.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.util.RepeatingTimer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Stack;

// Sample Amazon Music browse tree that keeps growing while connected
public class AmazonMusicHandler extends BaseMediaService {

    private RepeatingTimer pollTask;
    private final ArrayList<Entry> items;
    private int itemCount = 0;

    protected AmazonMusicHandler(DeviceController sink) {
        super(sink);
        // The int rises from 0 for the root to 1 for each folder and 2 for the items under it, and
        // the list closes with a -1 entry that has an empty label. getEntries returns this same
        // list object.
        items = new ArrayList<>(
                Arrays.asList(
                        new Entry(0, "Amazon Music"),
                        new Entry(1, "folder 1"),
                        new Entry(2, "amazon 1"),
                        new Entry(2, "amazon 2"),
                        new Entry(2, "amazon 3"),
                        new Entry(2, "amazon 4"),
                        new Entry(2, "amazon 5"),
                        new Entry(1, "folder 2"),
                        new Entry(2, "amazon 6"),
                        new Entry(2, "amazon 7"),
                        new Entry(2, "amazon 8"),
                        new Entry(-1, "")
                ));

    }

    /**
     * The constructor only builds the list, and initialize runs afterwards, so callers get a
     * handler the base class has already set up.
     */
    public static AmazonMusicHandler create(DeviceController sink) {
        AmazonMusicHandler h = new AmazonMusicHandler(sink);
        h.initialize();
        return h;
    }

    /**
     * Appends ten child levels to the level on top of the base's levels stack. If itemCount is 20,
     * the new labels are "add 20" to "add 29" and itemCount ends at 30. It returns without change
     * when the stack or its top element is null.
     */
    final void addItems() {
        Stack<Level> stack = levels;
        if (stack == null) {
            return;
        }
        Level current = stack.lastElement();
        if (current == null) {
            return;
        }

        for (int i = 0; i < 10; i++) {
            current.addChild(new Level(String.format(Locale.US, "add %d", itemCount)));
            itemCount ++;
        }
    }

    /**
     * Runs RefreshTask on a RepeatingTimer every 2000 ms until stopPolling cancels it.
     */
    private void startPolling() {
        pollTask = RepeatingTimer.create(new RefreshTask(this), false);
        pollTask.start(true, 2000);
    }

    /**
     * Cancels the timer and clears the field; it does nothing when no timer exists.
     */
    private void stopPolling() {
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    @Override
    protected String getServiceId() {
        return "xxxxxx11C";
    }
    @Override
    public void onConnect(Zone device) {
        // The base class handles the connection before polling begins.
        super.onConnect(device);
        startPolling();
    }

    @Override
    public void onDisconnect(Zone device) {
        super.onDisconnect(device);
        stopPolling();
    }

    @Override
    protected ArrayList<Entry> getEntries() {
        return items;
    }

    @Override
    protected ServiceType getServiceType() {
        return ServiceType.AMAZON_MUSIC;
    }

}
