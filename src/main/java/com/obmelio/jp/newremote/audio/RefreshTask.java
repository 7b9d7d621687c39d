/*
 * A repeating timer action that, each time it runs while the manager is RUNNING and has a
 * connector, calls that connector's startDefault.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.util.RepeatingTimer;

/**
 * 動作中は機器の探索が動いているようにする (止まっていれば開始する)。
 */
class RefreshTask implements RepeatingTimer.TimerAction {
	RefreshTask(DeviceManager manager) {
		mManager = manager;
	}

	@Override
	public void run() {
		if (mManager.state == DeviceManager.State.RUNNING && mManager.connector != null) {
			mManager.connector.startDefault();
		}
	}

	private final DeviceManager mManager;
}
