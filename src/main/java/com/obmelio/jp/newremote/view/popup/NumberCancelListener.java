/*
 * Cancel button handler for NumberSelectPopup. It calls the callback's onCancel when one is set,
 * then dismisses the popup.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class NumberCancelListener implements View.OnClickListener {
    final NumberSelectPopup popup;

    NumberCancelListener(NumberSelectPopup numberSelectPopup) {
        this.popup = numberSelectPopup;
    }

    @Override
    public void onClick(View view) {
        if (popup.listener != null) {
            popup.listener.onCancel();
        }
        popup.dismiss();
    }
}
