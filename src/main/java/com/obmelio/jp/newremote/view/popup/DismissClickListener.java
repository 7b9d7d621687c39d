package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final OptionPopup.OptionDismissHandler popup;

    DismissClickListener(OptionPopup.OptionDismissHandler popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.onDismiss();
    }
}
