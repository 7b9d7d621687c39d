/*
 * Repeating tuner-panel task: each run releases the tuner's tune key, skipped while no controller
 * is set.
 */
package com.obmelio.jp.newremote.view.main.player;

class PresetRefreshTask implements Runnable {
	final RadioTunerPanel panel;

	PresetRefreshTask(RadioTunerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		if(this.panel.presetInfo != null) {
			this.panel.presetInfo.releaseTuneKey();
		}
	}
}
