package com.obmelio.jp.newremote.view.popup;

import android.view.View;

/**
 * Close button handler. It dismisses the popup first, then sends the power-off to every zone.
 */
class CloseClickListener implements View.OnClickListener {
    final GroupControlPopup popup;

    CloseClickListener(GroupControlPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View callback) {
        // Dismissal comes first so the popup starts closing before any power command is sent.
        popup.dismiss();
        popup.powerOffAll();
    }
}
