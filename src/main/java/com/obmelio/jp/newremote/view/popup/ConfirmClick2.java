/*
 * Confirm button handler: it forgets the helper's dialog reference, then, only if a callback is
 * present, calls onConfirm and logs power off to analytics. A null callback leaves nothing else
 * done.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;

class ConfirmClick2 implements DialogInterface.OnClickListener {

	final NetStandbyHelper popup;

	final NetStandbyHelper.ConfirmListener callback;

	ConfirmClick2(NetStandbyHelper popup, NetStandbyHelper.ConfirmListener callback) {
		this.popup = popup;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		popup.confirmDialog = null;

		NetStandbyHelper.ConfirmListener listener = callback;

		if (listener != null) {
			listener.onConfirm();
			AnalyticsTracker.getInstance().trackPowerState(false);
		}
	}
}
