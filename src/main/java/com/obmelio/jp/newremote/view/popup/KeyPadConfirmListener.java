/*
 * Set key listener: confirms the keyed frequency through KeyPadPopup.confirm, but ignores taps
 * while no digit has been entered.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class KeyPadConfirmListener implements View.OnClickListener {
    final KeyPadPopup owner;

    KeyPadConfirmListener(KeyPadPopup keyPadPopup) {
        this.owner = keyPadPopup;
    }

    @Override
    public void onClick(View view) {
        if (owner.digitCount > 0) {
            owner.confirm();
        }
    }
}
