/*
 * Refreshes a directory adapter's rows when its search-result list reports new tracks; the
 * identity check ignores notices from any other list, such as one already replaced by a newer
 * query.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import com.obmelio.jp.newremote.media.MenuTree.AlbumTracks;
import com.obmelio.jp.newremote.media.ContainerListener;

class MediaListChangeListener implements ContainerListener {
    @Override
    public void onTracksChanged(AlbumTracks list) {
        if (list == adapter.mediaList) {
            adapter.notifyDataSetChanged();
        }
    }
    final MediaDirectoryView.MediaDirectoryAdapter adapter;
    MediaListChangeListener(MediaDirectoryView.MediaDirectoryAdapter adapter) {
        this.adapter = adapter;
    }

}
