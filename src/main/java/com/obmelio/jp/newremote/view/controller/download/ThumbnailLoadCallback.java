/*
 * Receives artwork for one content item and puts it into the album art view of the cell holder
 * captured when the callback was created.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.graphics.drawable.Drawable;

import com.obmelio.jp.newremote.library.ArtworkRequest;

/**
 * Updates the contents thumbnail with artwork retrieved for a given item.
 */
class ThumbnailLoadCallback implements ArtworkRequest.ArtworkListener {

final EonkyoDownloadContentsController.CellItem item;
final EonkyoDownloadContentsController.CellHolder thumbnailHolder;

ThumbnailLoadCallback(
        EonkyoDownloadContentsController.CellItem _item,
        EonkyoDownloadContentsController.CellHolder _thumbnailHolder) {
    item = _item;
    thumbnailHolder = _thumbnailHolder;
}

@Override
public void onLoaded(Drawable artwork) {
    // The loaded drawable replaces whatever that holder's album art view was showing.
    thumbnailHolder.albumArt.setImageDrawable(artwork);
}
}
