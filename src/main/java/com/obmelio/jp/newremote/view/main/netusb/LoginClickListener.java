/*
 * Starts the external login flow when the login panel's button is tapped. It resets the selector's
 * authorizer, records the current device id in the shared AuthorizationStore, and then launches
 * the intent from ExternalAppUtils as a new task, with the encoded package name and the popup's
 * OAuth login challenge as extras.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obmelio.jp.newremote.alexa.AmazonAuthorizer;
import com.obmelio.jp.newremote.alexa.AuthorizationStore;
import com.obmelio.jp.newremote.auth.Codec;
import com.obmelio.jp.newremote.view.ExternalAppUtils;

class LoginClickListener implements View.OnClickListener {
    final NetUsbLoginView owner;

    LoginClickListener(NetUsbLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AmazonAuthorizer amazonAuth = owner.appRoot.getSelectorInfo().getAuthorizer();
        // Without an authorizer the click does nothing.
        if (amazonAuth != null) {
            amazonAuth.reset();
            AuthorizationStore authStore = AuthorizationStore.getInstance();
            authStore.setCurrentDevice(owner.appRoot.getHost().getDeviceInfo().getDeviceId());
            Intent intent = ExternalAppUtils.getLwaLaunchIntent(owner.activityRef.get());
            // A null intent ends the click quietly, after the reset and the stored device id above
            // have already taken effect.
            if (intent != null) {
                intent.putExtra("Key.PackageName", Codec.encode(owner.getContext().getPackageName()));
                intent.putExtra("Key.Challenge", owner.appRoot.getSelectorInfo().getCustomPopup().getPopup().getOauthLogin());
                ExternalAppUtils.startActivityNewTask(owner.activityRef.get(), intent);
            }
        }
    }
}
