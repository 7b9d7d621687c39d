/*
 * Cell that only shows the empty-list layout, with no data binding or listeners.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.content.Context;
import android.view.View;

import com.obmelio.pioneer.pioneerremote.R;

public class NetUsbEmptyCell extends NetUsbCell {

	NetUsbEmptyCell(Context context) {
		super(context);
	}


	@Override
	public View createView() {
		return inflateLayout(R.layout.layout_netusb_empty);
	}

}
