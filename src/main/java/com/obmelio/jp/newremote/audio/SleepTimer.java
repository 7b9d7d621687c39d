/*
 * Tracks the receiver's sleep-timer minutes from incoming SLP and PWR messages and sends sleep
 * settings through a RemoteController. handleMessage passes SLP replies to handleSleepMessage.
 * That method updates minutes, the armed flag and a RepeatingTimer running SleepTask, then tells
 * listeners of a SLEEP_TIMER change. A power-off reply stops the timer and zeroes the count.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.util.RepeatingTimer;

import java.io.CharConversionException;

public class SleepTimer {
    private int minutes;
    private boolean armed;
	private RepeatingTimer timer;
	RemoteController controller;
	
	private SleepTimer(RemoteController rc) {
		controller = rc;
		minutes = 0;
	}
	
	public static SleepTimer create(RemoteController rc) {
		return new SleepTimer(rc);
	}
	
	private void startTimer(boolean immediate) {
		if (timer == null) {
			timer = RepeatingTimer.create(new SleepTask(this), true);
		    // An existing timer is kept as it is, so the immediate flag only counts when no timer
		    // is running.
		    timer.start(true, immediate ? 10000 : 60000);
		}
	}
	
	private void handleSleepMessage(final Message mess) {
		try {
			if ("OFF".equals(mess.getValue().toString())) {
				cancelTimer();
				minutes = 0;
				controller.notifyChange(RemoteController.Change.SLEEP_TIMER);
				return;
			}
			
			int mins = mess.getValue().getNumber();
			
			// Repeats of the current value and values above 90 are dropped without notifying
			// listeners.
			if (minutes == mins || mins > getMaxMinutes()) {
				return;
			}
			if (mins > 0) {
				// Example: going from 30 to 29 is a one-minute countdown step and does not arm,
				// while going from 30 to 10 is a new setting and arms. On a countdown step while
				// armed, the timer is cancelled and restarted unarmed.
				if (minutes == 0 || minutes - 1 != mins) {
					armed = true;
				} else if (armed) {
					armed = false;
					cancelTimer();
				}
				startTimer(armed);
			} else {
				cancelTimer();
			}
			
			minutes = mins;
			controller.notifyChange(RemoteController.Change.SLEEP_TIMER);
		} catch (CharConversionException e) {
		}
	}
	
	public int getMinutes() {
		return minutes;
	}
	
	public void sendSleepMinutes(int m) {
		if (m == 0) {
			controller.sendCommandWithValue(MessageType.SLP, ResponseValue.off());
		} else {
			// Minutes are sent as two uppercase hex digits, for example 30 becomes "1E" and 90
			// becomes "5A".
			String hexStr = String.format("%02X", m);
			controller.sendCommandWithValue(MessageType.SLP, hexStr);
		}
	}
	
	public boolean handleMessage(Message mess) {
		switch (mess.getType()) {
		case SLP:
			handleSleepMessage(mess);
			return true;
			
		case PWR:
			try {
				boolean on = mess.getValue().isOn();
				if (!on) {
					cancelTimer();
					minutes = 0;
					controller.notifyChange(RemoteController.Change.SLEEP_TIMER);
				}
			} catch (CharConversionException cce) {
			}
			// PWR counts as handled whether the power went on or off.
			return true;			
		}

		return false;
	}
	
	public boolean isRunning() {
		return minutes > 0;
	}
		
	public int getMaxMinutes() {
		return 90;
	}
	
	public void cancelTimer() {
        if (timer != null) {
        	timer.cancel();
        	timer = null;
        }
		// This also zeroes minutes, so handleSleepMessage sets the new count after any cancel.
		minutes = 0;
	}
	
	public void requestSleepStatus() {
		controller.queryCommand(MessageType.SLP);
	}
}
