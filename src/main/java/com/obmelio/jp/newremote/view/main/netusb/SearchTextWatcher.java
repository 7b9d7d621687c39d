/*
 * Text watcher that feeds every edit of the search field into the adapter filter, then toggles the
 * clear button and the placeholder label.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final NetUsbListView owner;

    SearchTextWatcher(final NetUsbListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(final Editable s) {

        // EditTextの変更があったとき
        owner.adapter.setFilter(owner.searchEditText.getText().toString());
        // Visibility follows the filter the adapter reports, not the typed text: a non-null filter
        // shows the clear button and hides the label.
        owner.cancelButton.setVisibility((owner.adapter.getFilter() != null ? View.VISIBLE : View.GONE));
        owner.searchLabel.setVisibility((owner.adapter.getFilter() != null ? View.GONE : View.VISIBLE));
    }

    /**
     * Only afterTextChanged reacts to edits; this callback and onTextChanged are empty.
     */
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
