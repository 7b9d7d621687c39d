/*
 * Runnable that refreshes the colors of the cell held by its ToggleClickListener; that listener
 * schedules it after setting a room color.
 */
package com.obmelio.jp.newremote.view.discovery;

class RefreshRunnable implements Runnable {
	final ToggleClickListener listener;
	
	RefreshRunnable(ToggleClickListener t) {
		listener = t;
	}
	
	@Override
	public void run() {
		listener.cell.refreshColors();
	}
}
