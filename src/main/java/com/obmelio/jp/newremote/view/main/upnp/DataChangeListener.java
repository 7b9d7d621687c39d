package com.obmelio.jp.newremote.view.main.upnp;

import com.obmelio.jp.newremote.data.library.AlbumTracks;
import com.obmelio.jp.newremote.data.library.ContainerListener;

class DataChangeListener implements ContainerListener {
    final CellActionHandler owner;

    DataChangeListener(CellActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onDataChanged(AlbumTracks source) {
        this.owner.refreshData();
    }
}
