/*
 * Forwards a hint-icon click on the lock-range row to the row's item callback through openDetails;
 * with no callback set, the click is ignored.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class LockRangeHintClickListener implements View.OnClickListener {
    final LockRangeController owner; 
    LockRangeHintClickListener(LockRangeController owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.openDetails();
        }
    }
}
