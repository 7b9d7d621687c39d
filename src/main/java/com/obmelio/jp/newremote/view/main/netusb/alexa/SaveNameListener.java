package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.view.View;

import com.obmelio.jp.newremote.alexa.AmazonAuthorizer;
import com.obmelio.jp.newremote.alexa.Preferences;

/**
 * Saves the chosen locale and the entered name, then starts the
 * Alexa setup.
 */
class SaveNameListener implements View.OnClickListener {
    final NameSelectPage owner;

    SaveNameListener(NameSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // Do the save of the recognition name.

        Preferences preferences = this.owner.appState.getHost().getReceiverControl();

        // Written before sendSettings, which reads the values back from these preferences.
        preferences.setLocale(this.owner.locale);
        preferences.setDeviceName(this.owner.friendlyNameEdit.getText().toString());

        this.owner.appState.getHost().getReceiverControl()
                .sendSettings(preferences.getLocale(), preferences.getDeviceName());

        // Hand the device details to the Alexa setup callback.

        AmazonAuthorizer.AlexaCallback ally = this.owner.appState.
                getSelectorInfo().getAlexaCallback();
        // product id / DSN / code challenge / authorization URL of the receiver
        String[] alexaInfo = this.owner.appState.getSelectorInfo().getAlexaInfo();

        // Without the callback or the Alexa info, the settings are still sent but no authorization
        // starts.
        if (null != ally && null != alexaInfo) {

            // Passes index 3, the package name, then indexes 2, 0 and 1, not array order. Keep
            // this mapping in step with the array.
            ally.launchAuthActivity(this.owner.activityRef,
                    alexaInfo[3],
                    this.owner.getContext().getPackageName(),
                    alexaInfo[2],
                    alexaInfo[0],
                    alexaInfo[1]);
        }
    }
}
