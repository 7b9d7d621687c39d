/*
 * Selection listener for the empty view that onSelected slides in after a device is chosen; both
 * callbacks do nothing, so taps on that placeholder are ignored.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import com.obmelio.jp.newremote.media.MenuTree.AlbumTracks;

class LostRendererListener implements UpnpSelectableView.SelectionListener {
    @Override
    public void onItemSelect(UpnpSelectableView view, AlbumTracks list, int listIndex, int itemIndex) {
        // do nothing
    }
    @Override
    public void onItemClick(UpnpSelectableView view, int itemIndex) {

    }
    final UpnpRendererFragment owner;
    LostRendererListener(UpnpRendererFragment owner) {
        this.owner = owner;
    }

}
