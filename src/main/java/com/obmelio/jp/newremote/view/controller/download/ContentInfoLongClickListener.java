/*
 * Shows a pop-up hint with the title and artist of a long-pressed row in the owner's content list.
 * The tapped position is shifted past the list's header views and then looked up in the owner's
 * rows. Only CellItem rows produce a hint.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;
import android.widget.AdapterView;

import com.obmelio.jp.newremote.view.HintController;

/**
 * Listens for long-clicks on list rows
 */
class ContentInfoLongClickListener implements AdapterView.OnItemLongClickListener {

final EonkyoDownloadContentsController owner;

ContentInfoLongClickListener(EonkyoDownloadContentsController _owner) {
    owner = _owner;
}

@Override
public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

    // Header views take the first positions. With one header, a tap at position 3 becomes row
    // index 2, and a tap on the header itself goes to -1 and is ignored.
    position -= owner.contentsList.getHeaderViewsCount();
    if (position < 0) {
        return false;
    }

    ItemViewHolderFactory rowAdapter = owner.rows.get(position);
    if (rowAdapter instanceof EonkyoDownloadContentsController.CellItem) {
        EonkyoDownloadContentsController.CellItem item
                = (EonkyoDownloadContentsController.CellItem) rowAdapter;
        owner.viewRegistry.showHint(
                view,
                String.format("%s\n%s", item.getTitle(), item.getArtist()),
                HintController.HintType.ContentIInfo);
    }

    // Returning false leaves the long-click unconsumed, even after a hint is shown.
    return false;
}

}
