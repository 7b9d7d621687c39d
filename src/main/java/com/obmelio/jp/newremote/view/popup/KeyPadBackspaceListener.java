/*
 * Removes the last digit of KeyPadPopup's value (for example 57 becomes 5), lowers digitCount and
 * refreshes; at value 0 it dismisses the popup instead.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class KeyPadBackspaceListener implements View.OnClickListener {
    final KeyPadPopup owner;

    KeyPadBackspaceListener(KeyPadPopup keyPadPopup) {
        this.owner = keyPadPopup;
    }

    @Override
    public void onClick(View view) {
        if (owner.value > 0) {
            owner.value /= 10;
            owner.digitCount--;
            owner.refresh();
            return;
        }
        owner.dismiss();
    }
}
