/*
 * Base panel for the Net/USB cells. It supplies a shared delete-all confirmation dialog and
 * default hooks that subclasses may override for refresh, reload and hide.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.content.Context;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

public abstract class NetUsbCell extends InflatedPanel {
	

	NetUsbCell(Context context) {
		super(context);
	}
	
	
	/**
	 * Builds and shows a cancelable dialog in which only the delete button clears the queue and
	 * cancel does nothing.
	 */
	static void showDeleteAllDialog(Context context, MediaQueue model) {
		new AlertDialogBuilder(context).setMessage(
				ResourceUtils.getStringById(R.string.playQueueAllDelete)).setCancelable(true)
				.setPositiveButton(ResourceUtils.getStringById(R.string.delete), new DeleteAllClickListener(model))
				.setNegativeButton(ResourceUtils.getStringById(R.string.cancel), new CancelClickListener()).show();
	}

	public void onRefresh() {
	}
	
	/**
	 * Reloading begins by dismissing the soft keyboard from this cell's view.
	 */
	void reload() {
		hideKeyboard();
	}
	
	void hideKeyboard() {
		ExternalAppUtils.hideKeyboard(getContext(), getView());
	}
	
	protected void onHide() {
		// to override
	}

}
