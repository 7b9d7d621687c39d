/*
 * Serves a play queue as a media service built on a fixed entry list, and edits that queue when
 * device messages arrive. handleMessage passes every message to the base class, then sends PQR
 * messages to handleRemove and PQO messages to handleMove. Each of these reads fixed-width fields
 * from the message value, edits the items of the last level in levels, and then notifies the
 * client. onQueueCommand reads a similar value and copies an item from another service's last
 * level into the first item under root. Instances come from create, which runs initialize after
 * construction, and onDisconnect cancels any pending loader.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.control.MediaQueue.AddPosition;
import com.obmelio.jp.newremote.control.MediaQueue.EventType;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.util.RepeatingTimer;

import java.io.CharConversionException;
import java.util.ArrayList;
import java.util.Arrays;

public class PlayQueueBrowser extends BaseMediaService {
    /**
     * Holds the running loader timer, if there is one; releasePending cancels it and clears the
     * field, so a later disconnect has nothing left to cancel.
     */
    private RepeatingTimer pendingLoader;
    /**
     * Fixed list returned by getEntries. It holds one entry with first value 0 titled "Play
     * Queue", then nine groups of sixteen entries with first value 1, then the terminating entry
     * with first value -1. Every call to getEntries returns this same list object.
     */
    private final ArrayList<Entry> queueEntries = new ArrayList<>(Arrays.asList(
            new Entry(0, "Play Queue"),
            new Entry(1, "0 musicX 0"),
            new Entry(1, "0 musicY 1"),
            new Entry(1, "0 musicX 2"),
            new Entry(1, "0 musicY 3"),
            new Entry(1, "0 musicX 4"),
            new Entry(1, "0 musicY 5"),
            new Entry(1, "0 musicX 6"),
            new Entry(1, "0 musicY 7"),
            new Entry(1, "0 musicZ 8"),
            new Entry(1, "0 musicZ 9"),
            new Entry(1, "0 musicZ A"),
            new Entry(1, "0 musicW B"),
            new Entry(1, "0 musicW C"),
            new Entry(1, "0 musicW D"),
            new Entry(1, "0 musicW E"),
            new Entry(1, "0 musicW F"),

            new Entry(1, "1 musicX 0"),
            new Entry(1, "1 musicY 1"),
            new Entry(1, "1 musicX 2"),
            new Entry(1, "1 musicY 3"),
            new Entry(1, "1 musicX 4"),
            new Entry(1, "1 musicY 5"),
            new Entry(1, "1 musicX 6"),
            new Entry(1, "1 musicY 7"),
            new Entry(1, "1 musicZ 8"),
            new Entry(1, "1 musicZ 9"),
            new Entry(1, "1 musicZ A"),
            new Entry(1, "1 musicW B"),
            new Entry(1, "1 musicW C"),
            new Entry(1, "1 musicW D"),
            new Entry(1, "1 musicW E"),
            new Entry(1, "1 musicW F"),

            new Entry(1, "2 musicX 0"),
            new Entry(1, "2 musicY 1"),
            new Entry(1, "2 musicX 2"),
            new Entry(1, "2 musicY 3"),
            new Entry(1, "2 musicX 4"),
            new Entry(1, "2 musicY 5"),
            new Entry(1, "2 musicX 6"),
            new Entry(1, "2 musicY 7"),
            new Entry(1, "2 musicZ 8"),
            new Entry(1, "2 musicZ 9"),
            new Entry(1, "2 musicZ A"),
            new Entry(1, "2 musicW B"),
            new Entry(1, "2 musicW C"),
            new Entry(1, "2 musicW D"),
            new Entry(1, "2 musicW E"),
            new Entry(1, "2 musicW F"),

            new Entry(1, "3 musicX 0"),
            new Entry(1, "3 musicY 1"),
            new Entry(1, "3 musicX 2"),
            new Entry(1, "3 musicY 3"),
            new Entry(1, "3 musicX 4"),
            new Entry(1, "3 musicY 5"),
            new Entry(1, "3 musicX 6"),
            new Entry(1, "3 musicY 7"),
            new Entry(1, "3 musicZ 8"),
            new Entry(1, "3 musicZ 9"),
            new Entry(1, "3 musicZ A"),
            new Entry(1, "3 musicW B"),
            new Entry(1, "3 musicW C"),
            new Entry(1, "3 musicW D"),
            new Entry(1, "3 musicW E"),
            new Entry(1, "3 musicW F"),

            new Entry(1, "4 musicX 0"),
            new Entry(1, "4 musicY 1"),
            new Entry(1, "4 musicX 2"),
            new Entry(1, "4 musicY 3"),
            new Entry(1, "4 musicX 4"),
            new Entry(1, "4 musicY 5"),
            new Entry(1, "4 musicX 6"),
            new Entry(1, "4 musicY 7"),
            new Entry(1, "4 musicZ 8"),
            new Entry(1, "4 musicZ 9"),
            new Entry(1, "4 musicZ A"),
            new Entry(1, "4 musicW B"),
            new Entry(1, "4 musicW C"),
            new Entry(1, "4 musicW D"),
            new Entry(1, "4 musicW E"),
            new Entry(1, "4 musicW F"),

            new Entry(1, "5 musicX 0"),
            new Entry(1, "5 musicY 1"),
            new Entry(1, "5 musicX 2"),
            new Entry(1, "5 musicY 3"),
            new Entry(1, "5 musicX 4"),
            new Entry(1, "5 musicY 5"),
            new Entry(1, "5 musicX 6"),
            new Entry(1, "5 musicY 7"),
            new Entry(1, "5 musicZ 8"),
            new Entry(1, "5 musicZ 9"),
            new Entry(1, "5 musicZ A"),
            new Entry(1, "5 musicW B"),
            new Entry(1, "5 musicW C"),
            new Entry(1, "5 musicW D"),
            new Entry(1, "5 musicW E"),
            new Entry(1, "5 musicW F"),

            new Entry(1, "6 musicX 0"),
            new Entry(1, "6 musicY 1"),
            new Entry(1, "6 musicX 2"),
            new Entry(1, "6 musicY 3"),
            new Entry(1, "6 musicX 4"),
            new Entry(1, "6 musicY 5"),
            new Entry(1, "6 musicX 6"),
            new Entry(1, "6 musicY 7"),
            new Entry(1, "6 musicZ 8"),
            new Entry(1, "6 musicZ 9"),
            new Entry(1, "6 musicZ A"),
            new Entry(1, "6 musicW B"),
            new Entry(1, "6 musicW C"),
            new Entry(1, "6 musicW D"),
            new Entry(1, "6 musicW E"),
            new Entry(1, "6 musicW F"),

            new Entry(1, "7 musicX 0"),
            new Entry(1, "7 musicY 1"),
            new Entry(1, "7 musicX 2"),
            new Entry(1, "7 musicY 3"),
            new Entry(1, "7 musicX 4"),
            new Entry(1, "7 musicY 5"),
            new Entry(1, "7 musicX 6"),
            new Entry(1, "7 musicY 7"),
            new Entry(1, "7 musicZ 8"),
            new Entry(1, "7 musicZ 9"),
            new Entry(1, "7 musicZ A"),
            new Entry(1, "7 musicW B"),
            new Entry(1, "7 musicW C"),
            new Entry(1, "7 musicW D"),
            new Entry(1, "7 musicW E"),
            new Entry(1, "7 musicW F"),

            new Entry(1, "8 musicX 0"),
            new Entry(1, "8 musicY 1"),
            new Entry(1, "8 musicX 2"),
            new Entry(1, "8 musicY 3"),
            new Entry(1, "8 musicX 4"),
            new Entry(1, "8 musicY 5"),
            new Entry(1, "8 musicX 6"),
            new Entry(1, "8 musicY 7"),
            new Entry(1, "8 musicZ 8"),
            new Entry(1, "8 musicZ 9"),
            new Entry(1, "8 musicZ A"),
            new Entry(1, "8 musicW B"),
            new Entry(1, "8 musicW C"),
            new Entry(1, "8 musicW D"),
            new Entry(1, "8 musicW E"),
            new Entry(1, "8 musicW F"),

            // terminating entry
            new Entry(-1, "")));
    int cursor = -1;

    /**
     * The constructor is protected and does not call initialize itself, so this factory runs
     * initialize once construction has finished.
     */
    public static PlayQueueBrowser create(DeviceController t) {
        PlayQueueBrowser instance = new PlayQueueBrowser(t);
        instance.initialize();
        return instance;
    }

    protected PlayQueueBrowser(DeviceController t) {
        super(t);
    }

    @Override
    protected String getServiceId() {
        return "xxxxxx11D";
    }

    @Override
    public void onConnect(Zone zone) {
        super.onConnect(zone);
    }

    @Override
    public void handleMessage(Message message) {
        // The base class handles the message first, so the queue edits below run after it. Types
        // other than PQR and PQO are handled by the base class alone.
        super.handleMessage(message);
        switch (message.getType()) {
            case PQR:
                handleRemove(message);
                break;
            case PQO:
                handleMove(message);
                break;
        }
    }

    /**
     * Places an item of the receiver's current level into the play queue.
     * @param message incoming command
     * @param receiver service holding the selected item
     */
    public void onQueueCommand(Message message, BaseMediaService receiver) {
        // The value must hold at least nine characters: characters 0 to 3 give the item index in
        // the receiver's last level, character 4 gives the position code, and characters 5 to 8
        // give a count. A shorter value, or a field that fails to parse, leaves the queue
        // unchanged, and unlike the remove and move handlers this path sends no change
        // notification.
        ResponseValue value = message.getValue();
        if (value.toString().length() >= 9) {
            try {
                int selected = value.readInt(0, 4);
                AddPosition location = AddPosition.fromCode(value.readInt(4, 1));
                // count field is parsed but not used
                value.readInt(5, 4);
                // An index outside the receiver's last level makes this return false, and that
                // result is ignored here.
                placeEntry(location, receiver, selected);
            } catch (CharConversionException ignored) {
            }
        }
    }

    /**
     * Removes the item at index from the last level in levels. An index below zero, or equal to or
     * above the item count, returns false and changes nothing.
     */
    private boolean removeEntry(int index) {
        Level level = levels.lastElement();
        if (index >= 0 && index < level.items().size()) {
            level.items().remove(index);
            return true;
        }
        return false;
    }

    /**
     * Moves one item within the last level in levels. Both indices must lie inside the current
     * list and must differ, otherwise nothing changes and the method returns false. The item is
     * removed before it is reinserted, so dest counts positions in the shortened list: moving 0 to
     * 2 in [a, b, c, d] gives [b, c, a, d].
     */
    private boolean moveEntry(int source, int dest) {
        Level level = levels.lastElement();
        if (source == dest || source < 0 || source >= level.items().size() || dest < 0 || dest >= level.items().size()) {
            return false;
        }
        // The cast requires every item in this level to be a Level.
        Level moved = (Level) level.items().get(source);
        level.items().remove(source);                   // remove at old position
        level.items().add(dest, moved);                 // add at new position
        return true;
    }

    /**
     * Copies the item at index from the given service's last level into the queue. NOW puts it at
     * the front, NEXT right after the current front item, and LAST at the end. An index out of
     * range returns false and leaves the queue unchanged.
     */
    private boolean placeEntry(AddPosition location, BaseMediaService service, int index) {
        Level level = service.levels.lastElement();
        // The queue is the first item under root, and the cast requires that item to be a Level.
        Level queue = (Level) root.items().get(0);
        if (index >= 0 && index < level.items().size()) {
            // retrieve entry to be placed
            Level entry = (Level) level.items().get(index);

            switch (location) {
                case NOW:
                    // play selected entry immediately
                    service.selectItem(index);
                    // The service selects the item before it is inserted at position 0, ahead of
                    // every existing queue item.
                    queue.items().add(0, entry);
                    return true;
                case NEXT:
                    // play next
                    if (queue.items().size() != 0) {
                        // Inserting at position 1 keeps the front item first: [q0, q1] becomes
                        // [q0, e, q1], and a one-item queue [q0] becomes [q0, e].
                        queue.items().add(1, entry);
                    } else {
                        // An empty queue has no position 1, so the entry is appended and becomes
                        // the only item.
                        queue.items().add(entry);
                    }
                    return true;
                case LAST:
                    // play last
                    queue.items().add(entry);
                    return true;
            }
        }
        return false;
    }

    private void handleMove(Message message) {
        // The value needs eight characters: characters 0 to 3 give the source index and characters
        // 4 to 7 give the destination index.
        ResponseValue value = message.getValue();
        // ignore malformed message
        if (value.toString().length() >= 8) {
            try {
                int source = value.readInt(0, 4);
                int dest = value.readInt(4, 4);
                // A rejected move still reaches the change notification below, and so do short or
                // unparsable values.
                moveEntry(source, dest);
            } catch (CharConversionException ignored) {

            }
        }
        // send update notification to client
        notifyChanged();
    }

    private void handleRemove(Message message) {
        // The value needs five characters: character 0 holds an event code and characters 1 to 4
        // hold the index to remove. The notification below is sent whether or not anything was
        // removed.
        ResponseValue value = message.getValue();
        // ignore malformed message
        if (value.toString().length() >= 5) {
            // remove entry
            try {
                // event code is parsed but not used
                EventType.fromCode(value.readInt(0, 1));
                int removed = value.readInt(1, 4);
                removeEntry(removed);
            } catch (CharConversionException ignored) {
            }
        }
        // send update notification to client
        notifyChanged();
    }

    /**
     * The field is read into a local once, so the null check and the cancel act on the same timer.
     * Calling this again when no timer is pending does nothing.
     */
    private void releasePending() {
        RepeatingTimer loader = this.pendingLoader;
        if (loader != null) {
            loader.cancel();
            this.pendingLoader = null;
        }
    }

    @Override
    public void onDisconnect(Zone zone) {
        super.onDisconnect(zone);
        // Cancels any pending loader only after the base class has handled the disconnect.
        releasePending();
    }

    @Override
    protected ArrayList<Entry> getEntries() {
        return queueEntries;
    }

    @Override
    protected ServiceType getServiceType() {
        return ServiceType.PLAY_QUEUE;
    }
}
