/*
 * Resets a Tidal login panel when its authorization wait times out: the controller goes back to
 * NOP, the login button reappears and the progress bar hides.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

import com.obmelio.jp.newremote.auth.AuthController;

class AuthTimeoutTask implements Runnable {
    final TidalLoginPanel panel;
    final AuthController state;

    AuthTimeoutTask(TidalLoginPanel owner,
                    AuthController st) {
        panel = owner;
        state = st;
    }
    @Override
    public void run() {
        state.setState(AuthController.AuthState.NOP);
        panel.loginButton.setVisibility(View.VISIBLE);
        panel.progressBar.setVisibility(View.INVISIBLE);
        panel.timeoutQueue.cancel(0);
    }
}
