/*
 * Scheduled by ItemClickListener2 after a 3000 ms delay; when run, it shows the panel's loading
 * indicator.
 */
package com.obmelio.jp.newremote.view.main.netusb;

class DelayedRefreshTask implements Runnable {

	final ItemClickListener2 panel;

	DelayedRefreshTask(ItemClickListener2 e) {
		panel = e;
	}

	@Override
	public void run() { panel.panel.showLoading(); }
}
