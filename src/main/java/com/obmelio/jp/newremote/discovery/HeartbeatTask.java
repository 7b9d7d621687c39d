/*
 * Timer task that, while discovery is running, first drops stale devices and then sends a poll
 * command.
 */
package com.obmelio.jp.newremote.discovery;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {

	final DeviceDiscovery owner;

	HeartbeatTask(DeviceDiscovery owner) {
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
