/*
 * TextWatcher that writes the edit field's whole text into its TextItem after every change; the
 * before and during hooks do nothing.
 */
package com.obmelio.jp.newremote.view.popup;

import android.text.Editable;
import android.text.TextWatcher;

import com.obmelio.jp.newremote.b.layout.TextItem;

class TextItemWatcher implements TextWatcher {

	final PopupBuilder popup;

	final TextItem textItem;

	TextItemWatcher(PopupBuilder popup, TextItem textItem) {
		this.popup = popup;
		this.textItem = textItem;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Runs on every edit, so the item always holds the latest text, including an empty string.
		textItem.setValue(s.toString());
	}
}
