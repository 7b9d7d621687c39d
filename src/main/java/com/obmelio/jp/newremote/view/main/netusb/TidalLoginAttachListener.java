/*
 * When the login view leaves the window, the current authorization controller returns to NOP and
 * any timeout pending in slot 0 is cancelled, so a later onReady starts clean. Attaching does
 * nothing.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

import com.obmelio.jp.newremote.auth.AuthController;

class TidalLoginAttachListener implements View.OnAttachStateChangeListener {
    final TidalLoginPanel panel;

    TidalLoginAttachListener(TidalLoginPanel owner) {
        panel = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Nothing to be done
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        AuthController auth = panel.session.getSelectorInfo().getAuthController();
        if (auth != null) {
            auth.setState(AuthController.AuthState.NOP);
        }
        if (panel.timeoutQueue != null && panel.timeoutQueue.isScheduled(0)) {
            panel.timeoutQueue.cancel(0);
        }
    }
}
