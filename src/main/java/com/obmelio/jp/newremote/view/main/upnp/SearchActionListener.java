/*
 * Handles the keyboard Done action on the search field by restoring fast scrolling as the adapter
 * allows, which SearchTextWatcher switches off while filtering, then calling updateLayout().
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchActionListener implements TextView.OnEditorActionListener {
    final CellActionHandler owner;

    SearchActionListener(CellActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.owner.listView.setFastScrollAlwaysVisible(this.owner.adapter.canFastScroll());
            this.owner.listView.setFastScrollEnabled(this.owner.adapter.canFastScroll());
            this.owner.updateLayout();
            return true;
        }
        // Other actions return false so the default editor handling still runs.
        return false;
    }
}
