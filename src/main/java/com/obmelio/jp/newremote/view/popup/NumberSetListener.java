/*
 * Set button handler for NumberSelectPopup. It passes the picker's current value, read from the
 * picker rather than the popup's stored field, to onConfirm when a callback is set, then
 * dismisses.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class NumberSetListener implements View.OnClickListener {
    final NumberSelectPopup popup;

    NumberSetListener(NumberSelectPopup numberSelectPopup) {
        this.popup = numberSelectPopup;
    }

    @Override
    public void onClick(View view) {
        if (popup.listener != null) {
            popup.listener.onConfirm(popup.picker.getValue());
        }
        popup.dismiss();
    }
}
