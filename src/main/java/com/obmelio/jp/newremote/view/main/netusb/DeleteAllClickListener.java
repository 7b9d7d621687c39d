/*
 * Confirm-button listener for the delete-all dialog. A click asks the media queue to delete with
 * the ALL event type and index 0.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.content.DialogInterface;

import com.obmelio.jp.newremote.control.MediaQueue;

class DeleteAllClickListener implements DialogInterface.OnClickListener {
	
	final MediaQueue model;
	
	DeleteAllClickListener(MediaQueue model) {
		this.model = model;
	}
	
	
	public void onClick(DialogInterface dialog, int which) {
		this.model.delete(MediaQueue.EventType.ALL, 0);
	}
	
}
