package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.view.View;

/**
 * Listener that closes the panel and runs the
 * authorize() method once again.
 */
class BackAndCancelListener implements View.OnClickListener {
    final AlexaFragment owner;

    BackAndCancelListener(AlexaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // This button is set only when the callback existed, so the callback is taken as present.
        // The tab closes first, then the authorizer resets.
        this.owner.goBack();
        this.owner.session.getSelectorInfo().getAlexaCallback().reset();
    }
}
