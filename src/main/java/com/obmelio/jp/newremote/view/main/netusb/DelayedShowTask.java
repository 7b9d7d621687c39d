/*
 * When run, makes the panel's indicator view visible unless the panel's indicatorVisible flag is
 * already set.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

class DelayedShowTask implements Runnable {

	final NetUsbListView2 panel;

	DelayedShowTask(NetUsbListView2 e) {
		panel = e;
	}

	@Override
	public void run() { if (!panel.indicatorVisible) panel.indicatorView.setVisibility(View.VISIBLE); }
}
