/*
 * Bridges media container callbacks to the list panel: each onTracksChanged notification, whatever
 * its source, triggers refreshData() on the owning CellActionHandler.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import com.obmelio.jp.newremote.media.MenuTree.AlbumTracks;
import com.obmelio.jp.newremote.media.ContainerListener;

class DataChangeListener implements ContainerListener {
    final CellActionHandler owner;

    DataChangeListener(CellActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onTracksChanged(AlbumTracks source) {
        this.owner.refreshData();
    }
}
