/*
 * After each edit, applies the search text as the adapter filter. The cancel button is shown and
 * the search label hidden whenever the adapter reports a non-null filter, and the reverse when it
 * reports null.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher2 implements TextWatcher {
	final NetUsbListView2 panel;

	SearchTextWatcher2(NetUsbListView2 d) { this.panel = d; }

	@Override public void afterTextChanged(Editable s) {
		panel.adapter.setFilter(panel.searchEdit.getText().toString());
		panel.cancelButton.setVisibility(panel.adapter.currentFilter() != null? View.VISIBLE : View.GONE);
		panel.searchText.setVisibility(panel.adapter.currentFilter() != null? View.GONE : View.VISIBLE);
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
