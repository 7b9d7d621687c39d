/*
 * RepeatingTimer action bound to one RemoteController: each firing requests an error disconnect
 * unless the controller already reports being connected.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.util.RepeatingTimer;

/**
 * 接続開始から一定時間内に接続処理が終わらなければ切断する。
 */
class ConnectTimeout implements RepeatingTimer.TimerAction {
	ConnectTimeout(RemoteController controller) {
		mController = controller;
	}

	@Override
	public void run() {
		if (!mController.isConnected()) {
			mController.requestDisconnectAtError();
		}
	}

	private final RemoteController mController;
}
