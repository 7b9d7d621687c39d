/*
 * Applies the search text to the list after each edit: the adapter is filtered with the field's
 * whole text, and whether it then reports an active filter decides whether the result view or the
 * normal content view is visible. Fast scrolling is switched off while results show, and
 * SearchActionListener turns it back on.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final CellActionHandler owner;

    SearchTextWatcher(CellActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.owner.adapter.filter(this.owner.searchField.getText().toString());
        if (this.owner.adapter.currentFilter() != null) {
            this.owner.searchView.setVisibility(View.VISIBLE);
            this.owner.listView.setFastScrollAlwaysVisible(false);
            this.owner.listView.setFastScrollEnabled(false);
            this.owner.contentView.setVisibility(View.GONE);
        } else {
            this.owner.searchView.setVisibility(View.GONE);
            this.owner.contentView.setVisibility(View.VISIBLE);
        }
    }
}
