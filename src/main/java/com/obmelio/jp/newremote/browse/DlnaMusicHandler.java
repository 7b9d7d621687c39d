/*
 * Supplies a fixed two-folder DLNA sample browse list to the shared media-service base. It has the
 * same shape as the Amazon Music handler, but this class never adds entries after construction and
 * starts no timer.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import java.util.ArrayList;
import java.util.Arrays;

//Sample code for DLNA
public class DlnaMusicHandler extends BaseMediaService {

    private final ArrayList<Entry> items;

    protected DlnaMusicHandler(DeviceController sink) {
        super(sink);
        // The int rises from 0 for the root to 1 for each folder and 2 for its items, and a -1
        // entry with an empty label closes the list. getEntries returns this same list object.
        items = new ArrayList<>(
                Arrays.asList(
                        new Entry(0, "Music Servier"),
                        new Entry(1, "folder 1"),
                        new Entry(2, "dlna 1"),
                        new Entry(2, "dlna 2"),
                        new Entry(2, "dlna 3"),
                        new Entry(2, "dlna 4"),
                        new Entry(2, "dlna 5"),
                        new Entry(1, "folder 2"),
                        new Entry(2, "dlna 6"),
                        new Entry(2, "dlna 7"),
                        new Entry(2, "dlna 8"),
                        new Entry(-1, "")
                ));

    }

    /**
     * The constructor only fills the list; initialize must run before the handler is handed out.
     */
    public static DlnaMusicHandler create(DeviceController sink) {
        DlnaMusicHandler h = new DlnaMusicHandler(sink);
        h.initialize();
        return h;
    }

    @Override
    protected String getServiceId() {
        return "xxxxxx100";
    }

    @Override
    protected ArrayList<Entry> getEntries() {
        return items;
    }

    @Override
    protected ServiceType getServiceType() {
        return ServiceType.DLNA;
    }

}
