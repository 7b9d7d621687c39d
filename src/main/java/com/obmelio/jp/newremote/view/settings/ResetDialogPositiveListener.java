package com.obmelio.jp.newremote.view.settings;

import android.content.DialogInterface;

/**
 * "Reset to default" in the reset dialog: the page resets its cells (names, icons, order, visibility).
 */
class ResetDialogPositiveListener implements DialogInterface.OnClickListener {
    final CellReorderActivity activity;
    final int position;

    ResetDialogPositiveListener(CellReorderActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.activeDialog = null;
        activity.listeners.notifyListeners(position);
    }
}
