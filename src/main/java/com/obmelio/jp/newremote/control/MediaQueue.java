package com.obmelio.jp.newremote.control;

import com.obmelio.jp.newremote.alexa.AmazonAuthorizer;
import com.obmelio.jp.newremote.alexa.AuthResult;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.auth.AuthController;
import com.obmelio.jp.newremote.b.layout.FormItem;
import com.obmelio.jp.newremote.b.layout.FormModel;
import com.obmelio.jp.newremote.b.layout.LayoutParser;
import com.obmelio.jp.newremote.util.ListenerSet;
import com.obmelio.jp.newremote.util.XmlParser;

import java.io.CharConversionException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * The receiver's NET/USB browsing state: the selected network service, the screen it shows
 * (NLT), the list of the current layer (NLA pages of XML items, or NLS lines on receivers
 * without NLT), the USB storage (NDS), the custom popup (NCP), the play queue commands
 * (PQA/PQR/PQO) and the sign-in helpers of the services. Playback information is kept by
 * {@link PlaybackManager}.
 */
public class MediaQueue {

    /** The screen of the NET/USB browser. The id is the UI type of NLT/NLA. */
    public enum NetUsbScreen {
        LIST(0),
        MENU(1),
        PLAYBACK(2),
        POPUP(3),
        KEYBOARD(4),
        MENU_LIST(5),
        CUSTOM_POPUP(-1),
        SERVICE_CHANGING(-1),
        USB_NON_CONTROLABLE(-1),
        UNKNOWN(-1);

        private final int id;

        NetUsbScreen(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static NetUsbScreen fromId(int id) {
            for (NetUsbScreen screen : values()) {
                if (screen.id == id && id >= 0) {
                    return screen;
                }
            }
            return UNKNOWN;
        }
    }

    /** How a new screen relates to the old one (for the slide animation). */
    public enum NetUsbChangeType {
        REPLACE,
        DOWN,
        UP,
        UPDATE
    }

    /** The device plugged into a USB port (NDS). */
    public enum NetUsbStorageType {
        NONE('-'),
        IPOD_STANDARD('i'),
        IPOD_EXTENDED('I'),
        MEMORY('M'),
        WIRELESS_ADAPTER('W'),
        BLUETOOTH_ADAPTER('B'),
        DISABLED('x');

        private final char code;

        NetUsbStorageType(char code) {
            this.code = code;
        }

        public static NetUsbStorageType fromCode(char code) {
            for (NetUsbStorageType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return NONE;
        }
    }

    /** Where PQA puts an item into the play queue. */
    public enum AddPosition {
        NOW(0),
        NEXT(1),
        LAST(2);

        private final int code;

        AddPosition(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static AddPosition fromCode(int code) {
            for (AddPosition position : values()) {
                if (position.code == code) {
                    return position;
                }
            }
            return NOW;
        }
    }

    /** What PQR removes from the play queue: the item at an index, or all items. */
    public enum EventType {
        INDICATE(0),
        ALL(1);

        private final int code;

        EventType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static EventType fromCode(int code) {
            return code == ALL.code ? ALL : INDICATE;
        }
    }

    public interface NetUsbListener {
        void onDeviceInfoChanged(DeviceInfo2 oldDevice, DeviceInfo2 newDevice);

        void onListChanged(NetUsbList list);

        void onScreenChanged(NetUsbScreen screen, NetUsbChangeType changeType);

        void onStorageChanged(NetUsbStorageType storageType);

        void onCellChanged(CellModel cell);

        void onMessage(String title, String message);
    }

    /** Told when the play queue has been reloaded after an edit. */
    public interface PlaybackListener {
        void onContentUpdated();
    }

    private class NetUsbListeners extends ListenerSet<NetUsbListener> {
    }

    private class QueueListeners extends ListenerSet<PlaybackListener> {
    }

    private final RemoteController controller;
    private final PlaybackManager playback;
    private final NetUsbListeners listeners = new NetUsbListeners();
    private final QueueListeners queueListeners = new QueueListeners();
    private final HashSet<Zone> zones = new HashSet<Zone>();

    private ServiceType serviceType = ServiceType.NONE;
    private DeviceInfo2 device;
    private NetUsbScreen screen = NetUsbScreen.UNKNOWN;
    private NetUsbList list;
    private PageTracker pages;
    private int sequence;
    private int cursor;
    private String title = "";
    private NetUsbStorageType frontStorage = NetUsbStorageType.NONE;
    private NetUsbStorageType rearStorage = NetUsbStorageType.NONE;
    private PopupSender customPopup;

    private final AmazonAuthorizer.AlexaCallback alexa;
    private final AmazonAuthorizer.AmazonMusicAuthFlow amazonMusic;
    private final AuthController tidal;

    private String[] alexaInfo;

    protected MediaQueue(RemoteController controller) {
        this.controller = controller;
        playback = PlaybackManager.create(controller);
        alexa = new AmazonAuthorizer.AlexaCallback(controller);
        amazonMusic = new AmazonAuthorizer.AmazonMusicAuthFlow(controller);
        tidal = new AuthController(controller);
    }

    public static MediaQueue create(RemoteController controller) {
        return new MediaQueue(controller);
    }

    public void addListener(NetUsbListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetUsbListener listener) {
        listeners.remove(listener);
    }

    public void addListener(PlaybackListener listener) {
        queueListeners.add(listener);
    }

    public void removeListener(PlaybackListener listener) {
        queueListeners.remove(listener);
    }

    public PlaybackManager getPlaybackManager() {
        return playback;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType type) {
        serviceType = type;
    }

    /**
     * @return the network service being browsed
     */
    public DeviceInfo2 getDevice() {
        return device;
    }

    public NetUsbScreen getScreen() {
        return screen;
    }

    public NetUsbList getList() {
        return list;
    }

    public CellModel getCustomPopup() {
        return customPopup;
    }

    /**
     * @return the storage of the USB port of the current service
     */
    public NetUsbStorageType getStorageType() {
        return serviceType == ServiceType.USB_REAR ? rearStorage : frontStorage;
    }

    /**
     * @return the authorizer of the Amazon Music service's sign-in
     */
    public AmazonAuthorizer getAuthorizer() {
        return amazonMusic;
    }

    public AmazonAuthorizer.AlexaCallback getAlexaCallback() {
        return alexa;
    }

    public AuthController getAuthController() {
        return tidal;
    }

    /**
     * @return the Alexa device data of the receiver (NAI): product id, DSN, code challenge
     * and authorization URL, or null before the receiver sent them
     */
    public String[] getAlexaInfo() {
        return alexaInfo;
    }

    public void addZone(Zone zone) {
        zones.add(zone);
    }

    public void removeZone(Zone zone) {
        zones.remove(zone);
    }

    /**
     * @return true if the NET/USB input is selected in the zone
     */
    public boolean isActive(Zone zone) {
        return zones.contains(zone);
    }

    /**
     * Selects a network service (NSV); its top screen follows with NLT.
     */
    public void setDevice(DeviceInfo2 newDevice, boolean force) {
        if (newDevice == null || (!force && newDevice == device && screen != NetUsbScreen.UNKNOWN)) {
            return;
        }
        DeviceInfo2 oldDevice = device;
        device = newDevice;
        serviceType = newDevice.getType();
        if (serviceType != ServiceType.THIS_DEVICE) {
            controller.sendCommandWithValue(MessageType.NSV,
                    String.format(Locale.US, "%02X0", serviceType.getCode()));
            changeScreen(NetUsbScreen.SERVICE_CHANGING, NetUsbChangeType.REPLACE);
        }
        for (NetUsbListener listener : listeners.snapshot()) {
            listener.onDeviceInfoChanged(oldDevice, newDevice);
        }
    }

    /**
     * Opens or plays the list item at the index (NLA select, or NLS select on older receivers).
     */
    public void select(int index) {
        if (list instanceof ListEventParser) {
            controller.sendCommandWithValue(MessageType.NLS, String.format(Locale.US, "L%d", index));
        } else if (list != null) {
            controller.sendCommandWithValue(MessageType.NLA,
                    String.format(Locale.US, "I%04X%02X%04X", nextSequence(), list.getDepth(), index));
        }
    }

    /**
     * Returns to the upper layer.
     */
    public void goUp() {
        controller.sendCommandWithValue(MessageType.NTC, "RETURN");
    }

    /**
     * @return true if a list is open above the service's top layer
     */
    public boolean canRefresh() {
        return list != null && list.getDepth() > 0;
    }

    /**
     * Leaves the current list for the upper layer.
     */
    public void refreshList() {
        goUp();
    }

    /**
     * Asks the receiver for its NET/USB screen and USB storage again.
     */
    public void refresh() {
        controller.queryCommand(MessageType.NLT);
        controller.queryCommand(MessageType.NDS);
    }

    /**
     * Asks the receiver for the list again in the next sort order.
     */
    public void runCommand() {
        controller.sendCommandWithValue(MessageType.NTC, "SORT");
    }

    /**
     * Closes the custom popup on the receiver.
     */
    public void closePopup() {
        if (customPopup != null) {
            customPopup.closePopup();
        }
    }

    /**
     * Leaves the receiver's playback screen for the list the track was played from (the back key on the player).
     */
    public void openPlayback() {
        goUp();
    }

    /**
     * Puts the item at the index of the current list into the play queue (PQA).
     */
    public void addToQueue(AddPosition position, int index, int count) {
        controller.sendCommandWithValue(MessageType.PQA,
                String.format(Locale.US, "%04X%d%04X", index, position.getCode(), count));
    }

    /**
     * Removes the item at the index, or all items, from the play queue (PQR).
     */
    public void delete(EventType type, int index) {
        controller.sendCommandWithValue(MessageType.PQR,
                String.format(Locale.US, "%d%04X", type.getCode(), index));
    }

    /**
     * Moves a play queue item (PQO).
     */
    public void requestMove(int from, int to) {
        controller.sendCommandWithValue(MessageType.PQO, String.format(Locale.US, "%04X%04X", from, to));
    }

    private int nextSequence() {
        sequence = (sequence + 1) & 0xffff;
        return sequence;
    }

    private void changeScreen(NetUsbScreen newScreen, NetUsbChangeType change) {
        screen = newScreen;
        for (NetUsbListener listener : listeners.snapshot()) {
            listener.onScreenChanged(newScreen, change);
        }
    }

    /**
     * Handles the NET/USB messages of the receiver.
     *
     * @return true if the message was handled
     */
    public boolean handleMessage(Message message) {
        boolean handled = playback.handleMessage(message);
        if (message.isQuery()) {
            return handled;
        }
        ResponseValue value = message.getValue();
        switch (message.getType()) {
            case NLT:
                handleTitle(value);
                return true;
            case NLA:
                handleItems(value);
                return true;
            case NLS:
                handleLines(value);
                return true;
            case NDS:
                handleStorage(value);
                return true;
            case NCP:
                handlePopup(value);
                return true;
            case NAI:
                handleAlexaInfo(value);
                return true;
            case NAC:
                handleNacResult(value);
                return true;
            default:
                return handled;
        }
    }

    /**
     * NLT: xx service, u UI type, y layer info, cccc cursor, iiii items, ll layer,
     * s r aa bb ss (start flag, reserved, icons, status), then the title.
     */
    private void handleTitle(ResponseValue value) {
        String text = value.toString();
        if (text.length() < 22) {
            return;
        }
        int service;
        int uiType;
        int itemCount;
        int layer;
        try {
            service = value.decodeUnsigned(0, 2);
            uiType = value.decodeUnsigned(2, 1);
            cursor = value.decodeUnsigned(4, 4);
            itemCount = value.decodeUnsigned(8, 4);
            layer = value.decodeUnsigned(12, 2);
        } catch (CharConversionException ex) {
            return;
        }
        ServiceType type = ServiceType.fromCode(service);
        if (type != null) {
            serviceType = type;
            if (device == null || device.getType() != type) {
                DeviceInfo2 oldDevice = device;
                for (DeviceInfo2 entry : controller.getDeviceInfo().getServiceList()) {
                    if (entry.getType() == type) {
                        device = entry;
                    }
                }
                if (device != oldDevice) {
                    for (NetUsbListener listener : listeners.snapshot()) {
                        listener.onDeviceInfoChanged(oldDevice, device);
                    }
                }
            }
        }
        String newTitle = text.substring(22);
        NetUsbScreen newScreen = NetUsbScreen.fromId(uiType);
        playback.setServiceTitle(serviceType, newTitle);

        if (newScreen == NetUsbScreen.LIST || newScreen == NetUsbScreen.MENU || newScreen == NetUsbScreen.MENU_LIST) {
            NetUsbChangeType change;
            if (list == null || screen != newScreen && screen != NetUsbScreen.PLAYBACK) {
                change = NetUsbChangeType.REPLACE;
            } else if (layer > list.getDepth()) {
                change = NetUsbChangeType.DOWN;
            } else if (layer < list.getDepth()) {
                change = NetUsbChangeType.UP;
            } else if (newTitle.equals(title) && itemCount == list.size() && serviceType != ServiceType.PLAY_QUEUE) {
                // (a moved play queue item keeps the title and count: the queue is read again)
                change = NetUsbChangeType.UPDATE;
            } else {
                change = NetUsbChangeType.REPLACE;
            }
            title = newTitle;
            if (change != NetUsbChangeType.UPDATE || list instanceof ListEventParser) {
                if (list != null) {
                    list.setListener(null);
                }
                list = new NetUsbList(newTitle, layer, newScreen, itemCount);
                pages = PageTracker.create(list);
                for (NetUsbListener listener : listeners.snapshot()) {
                    listener.onListChanged(list);
                }
                requestPage();
            }
            changeScreen(newScreen, change);
            if (serviceType == ServiceType.PLAY_QUEUE) {
                for (PlaybackListener listener : queueListeners.snapshot()) {
                    listener.onContentUpdated();
                }
            }
        } else if (newScreen == NetUsbScreen.PLAYBACK) {
            if (screen != NetUsbScreen.PLAYBACK) {
                changeScreen(newScreen, NetUsbChangeType.DOWN);
            }
        } else if (newScreen != screen) {
            changeScreen(newScreen, NetUsbChangeType.REPLACE);
        }
    }

    private void requestPage() {
        if (pages == null) {
            return;
        }
        PageTracker.Range range = pages.findNextRange();
        if (range.getStart() >= 0) {
            controller.sendCommandWithValue(MessageType.NLA, String.format(Locale.US, "L%04X%02X%04X%04X",
                    nextSequence(), list.getDepth(), range.getStart(), range.getCount()));
        }
    }

    /**
     * NLA: X, zzzz sequence, s status (S or E), u UI type, rr, then the items as xml:
     * {@code <response status="ok"><items offset="0" totalitems="3"><item iconid="29" title="..."/></items></response>}
     */
    private void handleItems(ResponseValue value) {
        String text = value.toString();
        if (pages == null || text.length() < 9 || text.charAt(0) != 'X') {
            return;
        }
        try {
            if (value.decodeUnsigned(1, 4) != sequence) {
                return;
            }
        } catch (CharConversionException ex) {
            return;
        }
        ItemsParser parser = new ItemsParser();
        boolean success = text.charAt(5) == 'S' && parser.parse(text.substring(9));
        pages.onLoaded(success, parser.offset, parser.items);
        if (success) {
            requestPage();
        }
    }

    /**
     * Reads the items of a NLA response.
     */
    static class ItemsParser implements XmlParser.XmlHandler {
        final ArrayList<NetUsbItem> items = new ArrayList<NetUsbItem>();
        int offset = -1;

        boolean parse(String xml) {
            return new XmlParser().parse(xml, this, "response") && offset >= 0;
        }

        @Override
        public void onStartTag(XmlParser.TagPath tag, String name, HashMap<String, String> attrs) {
            if (tag.matches("/items")) {
                offset = parseNumber(attrs.get("offset"), 10);
            } else if (tag.matches("/items/item")) {
                String itemTitle = attrs.get("title");
                int icon = parseNumber(attrs.get("iconid"), 16);
                items.add(new NetUsbItem(itemTitle, icon < 0 ? NetUsbItem.ItemType.NONE.code() : icon,
                        attrs.get("info"), !"0".equals(attrs.get("selectable"))));
            }
        }

        @Override
        public void onEndTag(XmlParser.TagPath tag) {
        }

        @Override
        public void onText(XmlParser.TagPath tag, String text) {
        }

        private static int parseNumber(String text, int radix) {
            if (text == null) {
                return -1;
            }
            try {
                return Integer.parseInt(text.trim(), radix);
            } catch (NumberFormatException ex) {
                return -1;
            }
        }
    }

    /**
     * NLS: the ten lines of a list page on receivers without NLT.
     */
    private void handleLines(ResponseValue value) {
        if (!(list instanceof ListEventParser)) {
            if (list != null) {
                list.setListener(null);
            }
            pages = null;
            list = ListEventParser.create(title, 0, NetUsbScreen.LIST, 10);
            for (NetUsbListener listener : listeners.snapshot()) {
                listener.onListChanged(list);
            }
            changeScreen(NetUsbScreen.LIST, NetUsbChangeType.REPLACE);
        }
        ((ListEventParser) list).parse(value);
    }

    /**
     * NDS: n network, f front USB, r rear USB.
     */
    private void handleStorage(ResponseValue value) {
        String text = value.toString();
        if (text.length() < 3) {
            return;
        }
        NetUsbStorageType old = getStorageType();
        frontStorage = NetUsbStorageType.fromCode(text.charAt(1));
        rearStorage = NetUsbStorageType.fromCode(text.charAt(2));
        NetUsbStorageType current = getStorageType();
        if (current != old) {
            for (NetUsbListener listener : listeners.snapshot()) {
                listener.onStorageChanged(current);
            }
            if ((serviceType == ServiceType.USB_FRONT || serviceType == ServiceType.USB_REAR)
                    && current != NetUsbStorageType.MEMORY && current != NetUsbStorageType.IPOD_STANDARD
                    && current != NetUsbStorageType.IPOD_EXTENDED) {
                changeScreen(NetUsbScreen.USB_NON_CONTROLABLE, NetUsbChangeType.REPLACE);
            }
        }
    }

    /**
     * NCP: a custom popup; a dialog becomes the screen, an overlay is shown over it.
     */
    private void handlePopup(ResponseValue value) {
        FormModel popup = LayoutParser.parse(value);
        if (popup == null) {
            return;
        }
        PopupSender sender = PopupSender.create(controller, this);
        sender.setTarget(screen.getId() >= 0 ? screen : NetUsbScreen.LIST, cursor);
        sender.setPopup(popup);
        if (popup.isAlexaSetup()) {
            controller.queryCommand(MessageType.NAI);
        }
        if (popup.getType() == FormItem.InteractionType.DIALOG) {
            customPopup = sender;
            changeScreen(NetUsbScreen.CUSTOM_POPUP, NetUsbChangeType.REPLACE);
        } else {
            for (NetUsbListener listener : listeners.snapshot()) {
                listener.onCellChanged(sender);
            }
        }
    }

    /**
     * NAI: product id / DSN / code challenge / authorization URL of the receiver's Alexa.
     */
    private void handleAlexaInfo(ResponseValue value) {
        String[] parts = value.toString().split("/", 4);
        if (parts.length == 4) {
            alexaInfo = parts;
        }
    }

    /**
     * NAC: the receiver's answer to an authorization code, "OK" or an error number.
     */
    private void handleNacResult(ResponseValue value) {
        boolean success = "OK".equals(value.toString());
        int error;
        try {
            error = success ? 0 : value.decodeUnsigned(0, value.toString().length());
        } catch (CharConversionException ex) {
            error = -1;
        }
        if (alexa.getState() == AuthResult.AuthResultCode.SEND_NAC_EXEC) {
            if (success) {
                alexa.startTutorial1();
            } else {
                alexa.onSendNacError(error);
            }
        }
        if (amazonMusic.getState() == AuthResult.AuthResultCode.SEND_NAC_EXEC) {
            if (success) {
                amazonMusic.reset();
            } else {
                amazonMusic.onSendNacError(error);
            }
        }
        if (tidal.getState() == AuthController.AuthState.SEND_NAC_EXEC) {
            tidal.setState(AuthController.AuthState.NOP);
        }
    }
}
