package com.obmelio.jp.newremote.view.settings;

import android.view.View;

/**
 * The header's "Clear" button: asks before resetting the shown page to the receiver's order.
 */
class ClearButtonListener implements View.OnClickListener {
    final CellReorderActivity activity;

    ClearButtonListener(CellReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showResetDialog(activity, activity.currentPage);
    }
}
