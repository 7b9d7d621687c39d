/*
 * Confirms the DirectInputPopup's typed value from the set button, but only after at least one
 * digit has been entered.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class DirectInputConfirmListener implements View.OnClickListener {
    final DirectInputPopup popup;

    DirectInputConfirmListener(DirectInputPopup directInputPopup) {
        this.popup = directInputPopup;
    }

    @Override
    public void onClick(View view) {
        if (popup.digitCount > 0) {
            popup.confirm(popup.value);
        }
    }
}
