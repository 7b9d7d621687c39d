package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.control.MediaQueue;

import java.io.CharConversionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Demo network service: a browse tree built from a flat list of entries.
 * The current level is reported as the NET list (NLT list information, NLA items);
 * NLA selects open folders and play tracks, NTC RETURN/TOP go up.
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

    /** NLA item icons of a folder and of a track */
    private static final int ICON_FOLDER = 0x29;
    private static final int ICON_TRACK = 0x2D;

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
     * Sends the list information (NLT) of the current level; the client then asks for its items (NLA).
     */
    final void notifyChanged() {
        List<Level> items = levels.lastElement().items();
        if (position >= items.size()) {
            position = Math.max(0, items.size() - 1);
        }
        String serviceType = String.format("%02X", getServiceType().getId());
        String uiType = String.format(Locale.US, "%d", MediaQueue.NetUsbScreen.LIST.getId());
        String layer = levels.size() == 1 ? "1" : "2";
        String cursor = String.format("%04X", position);
        String count = String.format("%04X", items.size());
        String depth = String.format(Locale.US, "%02d", levels.size() - 1);
        sink.sendResponse(MessageType.NLT, serviceType + uiType + layer + cursor + count + depth
                + "00000000" + levels.lastElement().title);
    }

    /**
     * Sends items of the current level as the NLA answer to a list request.
     */
    private void sendItems(String sequence, int start, int count) {
        List<Level> items = levels.lastElement().items();
        StringBuilder xml = new StringBuilder(String.format(Locale.US,
                "<response status=\"ok\"><items offset=\"%d\" totalitems=\"%d\">", start, items.size()));
        for (int i = start; i < start + count && i < items.size(); i++) {
            Level item = items.get(i);
            xml.append(String.format(Locale.US, "<item iconid=\"%02X\" title=\"%s\"/>",
                    item.isFolder() ? ICON_FOLDER : ICON_TRACK, item.title));
        }
        xml.append("</items></response>");
        sink.sendResponse(MessageType.NLA, "X" + sequence + "S"
                + MediaQueue.NetUsbScreen.LIST.getId() + "00" + xml);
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
            sink.sendResponse(MessageType.NTI, item.title);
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
        if ("RETURN".equals(key)) {
            if (levels.size() > 1) {
                levels.pop();
                position = 0;
            }
            notifyChanged();
        } else if ("TOP".equals(key)) {
            handleStatus(null);
        }
    }

    /**
     * NLA: L zzzz(sequence) dd(depth) ssss(start) cccc(count) asks for items, I zzzz dd iiii(index) selects one.
     */
    private void handleList(ResponseValue value) {
        String text = value.toString();
        try {
            if (text.startsWith("L") && text.length() >= 15) {
                sendItems(text.substring(1, 5), value.readInt(7, 4), value.readInt(11, 4));
            } else if (text.startsWith("I") && text.length() >= 11) {
                selectItem(value.readInt(7, 4));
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
            case NLA:
                if (!message.isQuery()) {
                    handleList(message.getValue());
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
