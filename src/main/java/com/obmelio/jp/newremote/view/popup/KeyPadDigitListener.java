/*
 * Appends the digit held in the clicked view's Integer tag to KeyPadPopup's value, so pressing 5
 * then 7 gives 57, then refreshes the popup.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class KeyPadDigitListener implements View.OnClickListener {
    final KeyPadPopup owner;

    KeyPadDigitListener(KeyPadPopup keyPadPopup) {
        this.owner = keyPadPopup;
    }

    @Override
    public void onClick(View view) {
        owner.value = owner.value * 10 + ((Integer) view.getTag()).intValue();
        owner.digitCount++;
        owner.refresh();
    }
}
