/*
 * Touch listener that hides the soft keyboard attached to the zone name field whenever the watched
 * view is touched.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ZoneNameTouchListener implements View.OnTouchListener {
    final ZoneNameSettingsActivity activity;

    ZoneNameTouchListener(ZoneNameSettingsActivity zoneNameActivity) {
        activity = zoneNameActivity;

    }

    @Override
    public boolean onTouch(View v,
                           MotionEvent event) {
        // Does nothing before the field exists. The keyboard service may also be null, which is
        // checked separately.
        if (!(activity.nameEdit == null)) {
            final InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(activity.nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returning false leaves the touch unconsumed, so the view still handles its own clicks
        // and scrolling.
        return false;
    }
}
