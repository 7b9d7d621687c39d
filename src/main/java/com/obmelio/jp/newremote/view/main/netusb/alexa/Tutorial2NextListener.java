/*
 * On click, advances to the third Alexa tutorial step by calling startTutorial3 on the zone's
 * Alexa callback. If no callback is set, the click does nothing.
 */
package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.view.View;

import com.obmelio.jp.newremote.alexa.AmazonAuthorizer;

class Tutorial2NextListener implements View.OnClickListener {
    final Tutorial2Page page;

    Tutorial2NextListener(Tutorial2Page page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        AmazonAuthorizer.AlexaCallback callback = page.appState.getSelectorInfo().getAlexaCallback();
        if (callback != null) {
            callback.startTutorial3();
        }
    }
}
