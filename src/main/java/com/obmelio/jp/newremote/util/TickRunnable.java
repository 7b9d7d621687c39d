/*
 * Runs the owning RepeatingTimer's action once a posted tick reaches the handler's thread.
 */
package com.obmelio.jp.newremote.util;

class TickRunnable implements Runnable {
	
	final RepeatingTimer.TickTask tickTask;
	
	TickRunnable(RepeatingTimer.TickTask r) { tickTask = r; }

	@Override
	public void run() { tickTask.timer().action.run(); }
}
