/*
 * Long-press handler for the history list. For a HistoryItem row it shows a content-info hint with
 * the item's title and artist on two lines.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;
import android.widget.AdapterView;

import com.obmelio.jp.newremote.view.HintController;

class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final HistoryListController owner;

    ListItemLongClickListener(HistoryListController instance) {
        owner = instance;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows, so the header count is subtracted to index
        // owner.items. For example, with one header, position 3 maps to index 2, and pressing the
        // header gives -1 and returns false.
        position -= owner.listView.getHeaderViewsCount();
        if (position < 0) {
            return false;
        } else {
            ItemViewHolderFactory item = owner.items.get(position);

            // Only HistoryItem rows show a hint; other row types do nothing.
            if (item instanceof HistoryListController.HistoryItem) {
                HistoryListController.HistoryItem historyItem = (HistoryListController.HistoryItem) item;
                owner.viewManager.showHint(view, String.format("%s\n%s", historyItem.getTitle(), historyItem.getArtist()), HintController.HintType.ContentIInfo);
            }
            // Returns false even after showing the hint, so the long press is not consumed.
            return false;
        }
    }
}
