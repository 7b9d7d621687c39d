/*
 * Base for UPnP panels that report user choices: subclasses call notifyItemSelected() or
 * notifyItemClicked(), which pass this panel as sender to the optional SelectionListener. A null
 * listener, as DeviceSearchView supplies, makes both calls do nothing.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.content.Context;

import com.obmelio.jp.newremote.media.MenuTree.AlbumTracks;

abstract class UpnpSelectableView extends UpnpWidgetBase {
    interface SelectionListener {
        void onItemSelect(UpnpSelectableView sender, AlbumTracks source, int position, int songIndex);
        void onItemClick(UpnpSelectableView sender, int position);
    }

    private SelectionListener listener;

    UpnpSelectableView(Context context, SelectionListener listener) {
        super(context);
        this.listener = listener;
    }

    void notifyItemSelected(AlbumTracks source, int position, int songIndex) {
        if (this.listener != null) {
            this.listener.onItemSelect(this, source, position, songIndex);
        }
    }

    void notifyItemClicked(int position) {
        if (this.listener != null) {
            this.listener.onItemClick(this, position);
        }
    }
}
