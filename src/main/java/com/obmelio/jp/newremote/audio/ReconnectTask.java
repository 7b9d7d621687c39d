/*
 * Timer action that retries connectDevice on the owning connection with its current group, but
 * only while the owner is in RECONNECT or CONNECT.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class ReconnectTask implements RepeatingTimer.TimerAction {
	final RemoteConnection owner;

	ReconnectTask(final RemoteConnection owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		switch (this.owner.state) {
			case RECONNECT:
			case CONNECT: {
				this.owner.connectDevice(this.owner.group);
				break;
			}
		}
	}
}
