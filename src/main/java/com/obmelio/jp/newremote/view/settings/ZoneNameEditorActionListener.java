/*
 * Editor action handler for the zone name field: Done closes the screen through onBackPressed and
 * returns true; any other action returns false, so the text view's default handling runs.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ZoneNameEditorActionListener implements TextView.OnEditorActionListener {
    final ZoneNameSettingsActivity activity;

    ZoneNameEditorActionListener(ZoneNameSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            this.activity.onBackPressed();
            return true;
        } else {
            return false;
        }
    }
}
