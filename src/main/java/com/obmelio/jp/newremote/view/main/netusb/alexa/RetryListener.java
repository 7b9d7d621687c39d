package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.view.View;

/**
 * Listener on the back button of the error page; refreshes the fragment.
 */
class RetryListener implements View.OnClickListener {
    final AlexaFragment owner;

    RetryListener(AlexaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // onRefresh acts only in the error or name-select states.
        owner.onRefresh();
    }
}
