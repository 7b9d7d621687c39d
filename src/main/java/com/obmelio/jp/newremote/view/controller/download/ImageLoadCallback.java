/*
 * Artwork listener for one history row. When ArtworkRequest reports a loaded drawable, it is set
 * on the albumArt image of the HistoryItemHolder passed at construction, without checking which
 * item that holder now shows.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.graphics.drawable.Drawable;

import com.obmelio.jp.newremote.library.ArtworkRequest;

class ImageLoadCallback implements ArtworkRequest.ArtworkListener {
    final HistoryListController.HistoryItem item;
    final HistoryListController.HistoryItemHolder holder;

    ImageLoadCallback(HistoryListController.HistoryItem instance, HistoryListController.HistoryItemHolder holder) {
        this.item = instance;
        this.holder = holder;
    }

    @Override
    public void onLoaded(Drawable drawable) {
        holder.albumArt.setImageDrawable(drawable);
    }
}
