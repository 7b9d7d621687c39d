/*
 * Pushes a compound button's checked state into its checkable form item. This is the view-to-model
 * half of the pair set up in PopupBuilder.bindCheckable.
 */
package com.obmelio.jp.newremote.view.popup;

import android.widget.CompoundButton;

import com.obmelio.jp.newremote.b.layout.CheckableItem;

class CheckedChangeBinder implements CompoundButton.OnCheckedChangeListener {

	final PopupBuilder popup;

	final CheckableItem checkableItem;

	CheckedChangeBinder(PopupBuilder popup, CheckableItem checkableItem) {
		this.popup = popup;
		this.checkableItem = checkableItem;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		checkableItem.select(isChecked);
	}
}
