package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class PopupConfirmListener implements View.OnClickListener {
    final OptionPopup.OptionConfirmHandler popup;

    PopupConfirmListener(OptionPopup.OptionConfirmHandler popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.onDismiss();
        if (this.popup.pendingPlayer != null) {
            this.popup.pendingPlayer.onResult(popup, true);
        }
    }
}
