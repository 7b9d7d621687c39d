/*
 * Ties one grid cell of a GoogleCastAppLinkPopup to its adapter position. A click looks up the
 * item at that position, runs its action if the item exists, then dismisses the popup.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class GridItemClickListener implements View.OnClickListener {
    final GoogleCastAppLinkPopup.AppLinkAdapter adapter;
    final int position;

    GridItemClickListener(GoogleCastAppLinkPopup.AppLinkAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        GoogleCastAppLinkPopup.GridItem item = adapter.getItem(position);
        if (item != null) {
            item.onClick();
        }
        // Runs even when the item is null, so any tap on a cell closes the popup.
        adapter.popup.dismiss();
    }
}
