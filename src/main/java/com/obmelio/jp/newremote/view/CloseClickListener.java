/*
 * Toolbar button handler for CLOSE mode; it calls onBackPressed, which pairs a fade-in with a
 * slide-out-bottom transition.
 */
package com.obmelio.jp.newremote.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ToolbarActivity activity;

    CloseClickListener(ToolbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
