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

        Preferences preferences = this.owner.appState.getSettings().getPreferences();

        preferences.setLocale(this.owner.locale);
        preferences.setFriendlyName(this.owner.friendlyNameEdit.getText().toString());

        this.owner.appState.getSettings().getPreferences()
                .saveName(preferences.getLocale(), preferences.getFriendlyName());

        // Hand the device details to the Alexa setup callback.

        AmazonAuthorizer.AlexaCallback ally = this.owner.appState.
                getSelectorInfo().getAuthorizer();

        if (null != ally) {

            ally.onAlexaSetup(this.owner.activityRef,
                    this.owner.appState.getSettings().getCurrentZone().getZoneId(),
                    this.owner.getContext().getPackageName(),
                    this.owner.appState.getSelectorInfo().getNetwork().getDevice().getId(),
                    this.owner.appState.getSettings().getCurrentZone().getModel(),
                    this.owner.appState.getSettings().getCurrentZone().getSerial());
        }
    }
}
