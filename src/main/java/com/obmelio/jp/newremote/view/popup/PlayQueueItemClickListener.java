/*
 * Ties one cell of a PlayQueueShortcutPopup grid to its position. A click fetches the item at that
 * position, selects it if present, then closes the popup.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class PlayQueueItemClickListener implements View.OnClickListener {
    final PlayQueueShortcutPopup.PlayQueueAdapter adapter;
    final int position;

    PlayQueueItemClickListener(PlayQueueShortcutPopup.PlayQueueAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PlayQueueShortcutPopup.GridItem item = adapter.getItem(position);
        if (item != null) {
            item.onClick();
        }
        // Runs whether or not an item was found, so every cell tap dismisses the popup.
        adapter.popup.dismiss();
    }
}
