/*
 * Serves a fixed two-folder entry list as the Spotify media service and answers status and
 * playback queries. handleMessage passes every message to the base class first. An NSV message
 * then goes to handleStatus and is answered with an NPB response, and an NPB query gets the same
 * response. Instances come from create, which runs initialize after construction.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

import java.util.ArrayList;
import java.util.Arrays;

public class SpotifyBrowser extends BaseMediaService {
    /**
     * Fixed list returned by getEntries: a root entry with first value 0, then two entries with
     * first value 1, each followed by entries with first value 2 (five after the first, three
     * after the second), then the terminating entry.
     */
    private final ArrayList<Entry> entries = new ArrayList<>(Arrays.asList(
            new Entry(0, "spotify"),

            new Entry(1, "folder 1"),
            new Entry(2, "spotify 1"),
            new Entry(2, "spotify 2"),
            new Entry(2, "spotify 3"),
            new Entry(2, "spotify 4"),
            new Entry(2, "spotify 5"),

            new Entry(1, "folder 2"),
            new Entry(2, "spotify 6"),
            new Entry(2, "spotify 7"),
            new Entry(2, "spotify 8"),

            // terminating entry
            new Entry(-1, "")));


    public static SpotifyBrowser create(DeviceController t) {
        SpotifyBrowser instance = new SpotifyBrowser(t);
        instance.initialize();
        return instance;
    }

    protected SpotifyBrowser(DeviceController t) {
        super(t);
    }

    /**
     * Sends the same fixed NPB payload every time; both the NSV path and the NPB query path call
     * it.
     */
    private void sendPlayRequest() {
        sink.sendResponse(MessageType.NPB, "11211");
    }

    @Override
    protected String getServiceId() {
        return "xxxxxx10A";
    }

    @Override
    public void handleMessage(Message received) {
        super.handleMessage(received);
        switch (received.getType()) {
            case NSV:
                handleStatus(received.getValue());
                sendPlayRequest();
                break;

            case NPB:
                if (received.isQuery()) {
                    sendPlayRequest();
                }
                break;
        }
    }

    @Override
    protected ArrayList<Entry> getEntries() {
        return entries;
    }

    @Override
    protected ServiceType getServiceType() {
        return ServiceType.SPOTIFY;
    }
}
