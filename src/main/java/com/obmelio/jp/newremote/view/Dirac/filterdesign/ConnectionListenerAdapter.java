/*
 * Relays connection state changes to the step's onConnectionChanged and ignores live and active
 * changes. canConnect returns true for every connection, so this listener never refuses one.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import com.obmelio.jp.newremote.audio.RemoteConnection;

class ConnectionListenerAdapter implements RemoteConnection.ConnectionListener {
	final DiracStepController step;

	ConnectionListenerAdapter(DiracStepController step) {
		this.step = step;
	}

	@Override
	public void onStateChanged(RemoteConnection connection, RemoteConnection.ConnectionState st) {
		step.onConnectionChanged(connection, st);
	}

	@Override
	public boolean canConnect(RemoteConnection connection) {
		return true;
	}

	@Override
	public void onLiveChanged(RemoteConnection connection, boolean isLive) {
	}

	@Override
	public void onActiveChanged(RemoteConnection connection, boolean isActive) {
	}
}
