/*
 * Relays Connection events into RemoteController by writing its package-visible connection and
 * connectionState fields directly and calling its handlers. The two end-of-connection callbacks
 * both drop the connection, cancel timers and mark the controller DISCONNECTED before notifying
 * it, so its handlers see the final state.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.discovery.Connection;
import com.obmelio.jp.newremote.discovery.Device;

/**
 * 機器との接続 (Connection) からの通知を RemoteController に渡す。
 */
class ConnectionCallback implements Connection.Callback {
	ConnectionCallback(RemoteController controller) {
		mController = controller;
	}

	/** 接続できなかった */
	@Override
	public void onCleared() {
		mController.connection = null;
		mController.cancelTimers();
		mController.connectionState = RemoteController.ConnectionState.DISCONNECTED;
		// The failure is reported only after state is reset, so code reacting to it can start a
		// new connection attempt.
		mController.onConnectFailure(RemoteController.ConnectResult.COULD_NOT_CONNECT);
	}

	/** 接続した: ユニットコードの確認から始める */
	@Override
	public void onDevice(Device device) {
		mController.checkUnitCode();
	}

	@Override
	public void onMessage(Message message) {
		mController.dispatchEvent(message);
	}

	/** 接続が終わった */
	@Override
	public void onStarted() {
		// The previous state must be captured before the reset below, because the switch decides
		// what to report from it.
		RemoteController.ConnectionState previous = mController.connectionState;
		mController.connection = null;
		mController.cancelTimers();
		mController.connectionState = RemoteController.ConnectionState.DISCONNECTED;
		switch (previous) {
			// Disconnects the controller asked for itself end silently. An NRI renew continues
			// through onNriRenew, and any other previous state is reported through
			// onDisconnectedBase.
			case WAIT_DISCONNECT:
			case WAIT_DISCONNECT_AT_PAUSE:
				break;
			case WAIT_DISCONNECT_AT_NRI_RENEW:
				mController.onNriRenew();
				break;
			default:
				mController.onDisconnectedBase();
				break;
		}
	}

	private final RemoteController mController;
}
