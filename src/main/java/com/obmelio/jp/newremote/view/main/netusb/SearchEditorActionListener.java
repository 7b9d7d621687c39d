/*
 * Editor action listener for the search field that hides the keyboard on the IME Done action and
 * reports it as handled; any other action returns false, so default handling applies.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final NetUsbListView owner;

    SearchEditorActionListener(final NetUsbListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.hideKeyboard();
            return true;
        }
        return false;
    }
}
