package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.view.View;

import com.obmelio.jp.newremote.alexa.AmazonAuthorizer;

/**
 * Click handler for the complete button of the Alexa tutorial view;
 * runs the authorization.
 */
class TutorialCompleteListener implements View.OnClickListener {
    final AlexaTutorialView owner;

    TutorialCompleteListener(AlexaTutorialView owner) {
        this.owner = owner;
    }

    /**
     * We are finished with the tutorial so do the authorization.
     */
    @Override
    public void onClick(View v) {

        AmazonAuthorizer auth = this.owner.session.getSelectorInfo().
                getAlexaCallback();

        // Does nothing when the session has no Alexa callback. Otherwise the reset is picked up by
        // the fragment through its state listener.
        if (null != auth) auth.reset();
    }
}
