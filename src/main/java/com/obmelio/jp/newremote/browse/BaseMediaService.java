package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.control.NetUsbScreen;

import java.io.CharConversionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Demo network service: a browse tree built from a flat list of entries.
 * The current level is reported as the NET list (NLT list information, NLS lines);
 * NTC and NLS commands move the cursor, open folders and play items.
 */
public class BaseMediaService extends MediaServiceHandler {

    /**
     * One line of the flat tree description: its depth (0 = top level) and title.
     * An entry with depth -1 ends the list.
     */
    static class Entry {
        final int level;
        final String title;

        Entry(int level, String title) {
            this.level = level;
            this.title = title;
        }
    }

    /**
     * One node of the browse tree: a folder while it has items, else a track.
     */
    static class Level {
        final String title;
        private final List<Level> children = new ArrayList<>();

        Level(String title) {
            this.title = title;
        }

        List<Level> items() {
            return children;
        }

        void addChild(Level child) {
            children.add(child);
        }

        boolean isFolder() {
            return !children.isEmpty();
        }
    }

    /** Number of lines of one NLS page */
    private static final int PAGE_SIZE = 10;

    private final ArrayList<Entry> entries = new ArrayList<>(Arrays.asList(
            new Entry(0, "Demo"),

            new Entry(1, "folder 1"),
            new Entry(2, "demo 1"),
            new Entry(2, "demo 2"),
            new Entry(2, "demo 3"),

            new Entry(1, "folder 2"),
            new Entry(2, "demo 4"),
            new Entry(2, "demo 5"),
            new Entry(2, "demo 6"),

            // terminating entry
            new Entry(-1, "")));

    Level root;
    /** Opened folders, the current level last */
    final Stack<Level> levels = new Stack<>();
    /** Cursor position in the current level */
    int position;

    public static BaseMediaService create(DeviceController sink) {
        BaseMediaService instance = new BaseMediaService(sink);
        instance.initialize();
        return instance;
    }

    protected BaseMediaService(DeviceController sink) {
        super(sink);
    }

    /**
     * Builds the tree from the entries and opens its top level.
     */
    final void initialize() {
        root = new Level(getServiceType().toString());
        Stack<Level> path = new Stack<>();
        path.push(root);
        for (Entry entry : getEntries()) {
            if (entry.level < 0) {
                break;
            }
            while (path.size() > entry.level + 1) {
                path.pop();
            }
            Level node = new Level(entry.title);
            path.peek().addChild(node);
            path.push(node);
        }
        levels.clear();
        levels.push(root);
        position = 0;
    }

    protected ArrayList<Entry> getEntries() {
        return entries;
    }

    protected ServiceType getServiceType() {
        return ServiceType.DEMO;
    }

    @Override
    protected String getServiceId() {
        return "xxxxxx1" + String.format("%02X", getServiceType().getId());
    }

    /**
     * Sends the list information and the page of lines around the cursor.
     */
    final void notifyChanged() {
        List<Level> items = levels.lastElement().items();
        if (position >= items.size()) {
            position = Math.max(0, items.size() - 1);
        }
        String serviceType = String.format("%02X", getServiceType().getId());
        String uiType = String.format(Locale.US, "%d", NetUsbScreen.LIST.getCode());
        String layer = levels.size() == 1 ? "1" : "2";
        String cursor = String.format("%04X", position);
        String count = String.format("%04X", items.size());
        String depth = String.format(Locale.US, "%02d", levels.size() - 1);
        sink.sendResponse(MessageType.NLT, serviceType + uiType + layer + cursor + count + depth
                + "00000000" + levels.lastElement().title);

        int top = position - position % PAGE_SIZE;
        for (int line = 0; line < PAGE_SIZE && top + line < items.size(); line++) {
            Level item = items.get(top + line);
            sink.sendResponse(MessageType.NLS, String.format(Locale.US, "U%d%c%s",
                    line, item.isFolder() ? 'F' : 'M', item.title));
        }
        sink.sendResponse(MessageType.NLS, String.format(Locale.US, "C%dP", position - top));
    }

    /**
     * Opens the folder at the index of the current level, or plays the track there.
     */
    final void selectItem(int index) {
        List<Level> items = levels.lastElement().items();
        if (index < 0 || index >= items.size()) {
            return;
        }
        Level item = items.get(index);
        if (item.isFolder()) {
            levels.push(item);
            position = 0;
            notifyChanged();
        } else {
            position = index;
            sink.sendResponse(MessageType.NST, "P--");
        }
    }

    /**
     * A service selection (NSV) starts browsing at the top level.
     */
    protected void handleStatus(ResponseValue value) {
        levels.clear();
        levels.push(root);
        position = 0;
        notifyChanged();
    }

    private void handleKey(String key) {
        int size = levels.lastElement().items().size();
        if ("UP".equals(key)) {
            if (position > 0) {
                position--;
            }
            notifyChanged();
        } else if ("DOWN".equals(key)) {
            if (position < size - 1) {
                position++;
            }
            notifyChanged();
        } else if ("SELECT".equals(key)) {
            selectItem(position);
        } else if ("RETURN".equals(key)) {
            if (levels.size() > 1) {
                levels.pop();
                position = 0;
            }
            notifyChanged();
        } else if ("TOP".equals(key)) {
            handleStatus(null);
        }
    }

    private void handleLine(ResponseValue value) {
        String text = value.toString();
        try {
            if (text.startsWith("L") && text.length() >= 2) {
                // line of the current page
                selectItem(position - position % PAGE_SIZE + value.readInt(1, 1));
            } else if (text.startsWith("I") && text.length() >= 6) {
                // index in the current level
                selectItem(value.readInt(1, 5));
            }
        } catch (CharConversionException ignored) {
        }
    }

    @Override
    public void onConnect(Zone zone) {
        sendServiceName();
        handleStatus(null);
    }

    @Override
    public void onDisconnect(Zone zone) {
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.getType()) {
            case NLT:
                if (message.isQuery()) {
                    notifyChanged();
                }
                break;
            case NLS:
                if (!message.isQuery()) {
                    handleLine(message.getValue());
                }
                break;
            case NTC:
                handleKey(message.getValue().toString());
                break;
            case NMS:
                if (message.isQuery()) {
                    sendServiceName();
                }
                break;
            default:
                break;
        }
    }
}
