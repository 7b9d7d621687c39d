/*
 * On click, advances to the second Alexa tutorial step by calling startTutorial2 on the zone's
 * Alexa callback. If no callback is set, nothing happens.
 */
package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.view.View;

import com.obmelio.jp.newremote.alexa.AmazonAuthorizer;

class TutorialNextListener implements View.OnClickListener {
    final Tutorial1Page page;

    TutorialNextListener(Tutorial1Page page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        AmazonAuthorizer.AlexaCallback callback = page.appState.getSelectorInfo().getAlexaCallback();
        if (callback != null) {
            callback.startTutorial2();

        }
    }
}
