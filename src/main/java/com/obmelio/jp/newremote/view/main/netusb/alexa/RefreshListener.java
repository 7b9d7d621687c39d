package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.view.View;

/**
 * Hides the locale dropdown in the Device Name page.
 */
class RefreshListener implements View.OnClickListener {
    final NameSelectPage owner;

    RefreshListener(NameSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only hides the locale dropdown. The authorizer is not touched.
        this.owner.hideDropdown();
    }
}
