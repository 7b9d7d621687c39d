/*
 * When run while the manager is RUNNING, it first refreshes the manager's connection and then
 * calls wake on every device in its devices list. In any other state it does nothing.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.util.RepeatingTimer;

/**
 * 動作開始時に機器の探索を作り直し、休止中の接続を再開する。
 */
class RunningTask implements RepeatingTimer.TimerAction {
	RunningTask(DeviceManager manager) {
		mManager = manager;
	}

	@Override
	public void run() {
		if (mManager.state == DeviceManager.State.RUNNING) {
			mManager.refreshConnection();
			for (RemoteController remote : mManager.devices) {
				remote.wake();
			}
		}
	}

	private final DeviceManager mManager;
}
