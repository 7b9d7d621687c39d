/*
 * Cell showing a single message, whose text may be set before or after the view exists.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmelio.pioneer.pioneerremote.R;

public class NetUsbMessageCell extends NetUsbCell {
	
	private String message;
	private TextView messageLabel;


	NetUsbMessageCell(Context context) {
		super(context);
	}

	
	/**
	 * Stores the text so createView can apply it later, and updates the label at once if it is
	 * already built.
	 */
	public void setMessage(String message) {
		this.message = message;
		if (messageLabel != null) {
			messageLabel.setText(message);
		}
	}
	

	@Override
	public View createView() {
		View view = inflateLayout(R.layout.layout_netusb_non_controllable);
		
		messageLabel = (TextView) view.findViewById(R.id.message_label);
		if (message != null) {
			messageLabel.setText(message);
		}
		return view;
	}

}
