/*
 * Runs a TimerAction once after a delay or repeatedly at a fixed period. The action runs on a
 * daemon Timer thread, or, when created with uiThread, is posted through a Handler bound to the
 * thread that called create. start replaces any running timer.
 */
package com.obmelio.jp.newremote.util;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class RepeatingTimer {
	
	public static interface TimerAction { public void run(); }

	private Handler handler;
	private Timer timer;
	private final Boolean lock = true;
	
	TimerAction action;
	
	class TickTask extends TimerTask {
		private TickTask() {}
		RepeatingTimer timer() { return RepeatingTimer.this; }
		public void run() { 
			synchronized(lock) {
				if (handler != null)
					handler.post(new TickRunnable(this));
				else
					action.run(); 
			}
		}
	} 
	
	private RepeatingTimer() {}
	
	public static RepeatingTimer create(TimerAction action, boolean uiThread) {
		RepeatingTimer ret = new RepeatingTimer();
		ret.action = action;
		if (uiThread) ret.handler = new Handler();
		return ret;
	}
	
	public void cancel() {
		if (timer != null) {
			timer.cancel(); 
			timer = null;
			// Entering the lock makes cancel wait for a tick already inside it to finish.
			synchronized(lock) {}
		}
	}
	
	public boolean isRunning() {
		return timer != null;
	}

	public void start(boolean repeat, int milliseconds) {
		if (timer != null) cancel();
		timer = new Timer(true);
		// A repeating timer fires its first tick at once.
		if (repeat) 
			timer.schedule(new TickTask(), 0, milliseconds);
		else
			timer.schedule(new TickTask(), milliseconds);
	}

}
