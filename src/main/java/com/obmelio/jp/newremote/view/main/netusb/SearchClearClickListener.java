/*
 * Click handler for the search clear button: it empties the search field, sets the adapter filter
 * to null and hides the keyboard.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final NetUsbListView owner;

    SearchClearClickListener(final NetUsbListView owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View view) {

        // [(x)]をタッチした場合
        owner.searchEditText.setText("");
        owner.adapter.setFilter(null);
        owner.hideKeyboard();
    }
}
