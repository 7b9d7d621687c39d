/*
 * Toolbar button handler for BACK mode; it calls the activity's onBackPressed, which plays the
 * slide-out-right transition.
 */
package com.obmelio.jp.newremote.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ToolbarActivity activity;

    BackClickListener(ToolbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
