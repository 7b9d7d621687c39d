/*
 * Timer task that, while discovery is running, expires stale devices before sending a poll
 * command.
 */
package com.obmelio.jp.newremote.discovery;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

	final DeviceDiscovery owner;

	RefreshTask(DeviceDiscovery owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.running) {
			owner.expireStale();
			owner.sendPollCommand();
		}
	}
}
