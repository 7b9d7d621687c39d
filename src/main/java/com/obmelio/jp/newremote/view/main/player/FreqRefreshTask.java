/*
 * Repeating frequency-panel task: each run releases the tuner's tune key, skipped while no
 * controller is set.
 */
package com.obmelio.jp.newremote.view.main.player;

class FreqRefreshTask implements Runnable {
	final RadioFreqPanel panel;

	FreqRefreshTask(RadioFreqPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		if(this.panel.presetInfo != null) {
			this.panel.presetInfo.releaseTuneKey();
		}
	}
}
