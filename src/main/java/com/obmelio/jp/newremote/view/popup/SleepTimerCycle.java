/*
 * Each run adds 25 to the controller's progress, wraps any value over 100 to 0, and then shows it.
 * The values run 0, 25, 50, 75, 100, 0.
 */
package com.obmelio.jp.newremote.view.popup;

class SleepTimerCycle implements Runnable {


	final UpdateDialogController owner;

	SleepTimerCycle(UpdateDialogController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		owner.progressPercent += 25;
		if (owner.progressPercent > 100) {
			owner.progressPercent = 0;
		}

		owner.progressPopup.updateProgress(owner.progressPercent);
	}
}
