/*
 * Handles the back key of DirectInputPopup by removing the last typed digit, or by closing the
 * popup when the value is zero.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class DirectInputBackspaceListener implements View.OnClickListener {
    final DirectInputPopup popup;

    DirectInputBackspaceListener(DirectInputPopup directInputPopup) {
        this.popup = directInputPopup;
    }

    @Override
    public void onClick(View view) {
        // Example: 123 becomes 12 and digitCount drops by one. At value 0, including a typed lone
        // zero, the popup is dismissed instead, which reports a cancel unless a confirm already
        // ran.
        if (popup.value > 0) {
            popup.value /= 10;
            popup.digitCount--;
            popup.refresh();
            return;
        }
        popup.dismiss();
    }
}
