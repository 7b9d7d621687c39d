/*
 * On click, hides the soft keyboard and then opens the owning page's locale dropdown, in that
 * order.
 */
package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.view.View;

/**
 * Hides the keyboard and shows the locale dropdown.
 */
class ResetFieldsListener implements View.OnClickListener {
    final NameSelectPage owner;

    ResetFieldsListener(NameSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.hideKeyboard();
        this.owner.showDropdown();
    }
}
