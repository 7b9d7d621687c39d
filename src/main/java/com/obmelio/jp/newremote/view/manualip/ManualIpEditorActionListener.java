/*
 * Treats the keyboard's Done action on the address field like the connect button and returns true
 * to consume it; other actions return false and get default handling.
 */
package com.obmelio.jp.newremote.view.manualip;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ManualIpEditorActionListener implements TextView.OnEditorActionListener {
    final ManualIpActivity activity;

    ManualIpEditorActionListener(ManualIpActivity activity1) {
        activity = activity1;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.connectToEnteredIp();
            handled = true;
        }
        return handled;
    }
}
