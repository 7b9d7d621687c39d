/*
 * Copies a checkable form item's selection onto its compound button, so changes made on the model
 * side show in the view. CheckedChangeBinder handles the opposite direction.
 */
package com.obmelio.jp.newremote.view.popup;

import android.widget.CompoundButton;

import com.obmelio.jp.newremote.b.layout.CheckableItem;

class CheckStateBinder implements CheckableItem.CheckableListener {

	final PopupBuilder popup;

	final CompoundButton checkBox;

	CheckStateBinder(PopupBuilder popup, CompoundButton checkBox) {
		this.popup = popup;
		this.checkBox = checkBox;
	}

	@Override
	public void onSelectionChanged(CheckableItem item, boolean checked) {

		checkBox.setChecked(checked);
	}
}
