/*
 * Starts the Tidal web login when the login button is clicked, but only while the authorization
 * controller is idle (NOP).
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.content.Intent;
import android.view.View;

import com.obmelio.jp.newremote.auth.AuthController;
import com.obmelio.jp.newremote.view.tidal.TidalLoginActivity;

class TidalLoginClickListener implements View.OnClickListener {
    final TidalLoginPanel panel;

    TidalLoginClickListener(TidalLoginPanel owner) {
        panel = owner;
    }

    @Override
    public void onClick(View v) {
        AuthController auth = panel.session.getSelectorInfo().getAuthController();
        // Moving the state to AUTHORIZE_EXEC before the launch makes repeated taps fail this
        // check, so only one login activity starts until the state is reset.
        if (auth != null && auth.getState() ==
                AuthController.AuthState.NOP) {
            auth.setState(AuthController.AuthState
                    .AUTHORIZE_EXEC);
            // Start the web login.
            // Pass information required as intent extra
            Intent intent = new Intent(panel.activityRef.get(), TidalLoginActivity.class);
            // Sends the panel's autoLogin flag and the OAuth login value taken from the selector's
            // custom popup as extras.
            intent.putExtra("Key.Stage", panel.autoLogin);
            intent.putExtra("Key.Challenge", panel.session.getSelectorInfo().getCustomPopup().getPopup().getOauthLogin());
            panel.activityRef.get().startActivity(intent);
        }
    }
}
