/*
 * Layout callback that sets the text box again from the item's current value once the box has been
 * laid out. The box then shows whatever value the item holds at that moment.
 */
package com.obmelio.jp.newremote.view.popup;

import android.widget.EditText;

import com.obmelio.jp.newremote.b.layout.TextItem;
import com.obmelio.jp.newremote.view.ExternalAppUtils;

class TextBoxWatcher implements ExternalAppUtils.LayoutCallback {

	final PopupBuilder popup;

	final EditText textBox;
	final TextItem textItem;

	TextBoxWatcher(PopupBuilder popup, EditText textBox, TextItem textItem) {
		this.popup = popup;
		this.textBox = textBox;
		this.textItem = textItem;
	}

	@Override
	public void onLaidOut() {

		textBox.setText(textItem.getValue());
	}
}
