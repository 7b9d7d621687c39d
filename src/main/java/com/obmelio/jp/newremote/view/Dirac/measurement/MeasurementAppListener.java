/*
 * Connection listener that forwards only connection state changes to its DiracMeasurementView's
 * onAppConnectionChanged. Active and live changes are ignored, and canConnect returns true for any
 * connection.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import com.obmelio.jp.newremote.audio.RemoteConnection;

class MeasurementAppListener implements RemoteConnection.ConnectionListener {
	final DiracMeasurementView owner;

	MeasurementAppListener(DiracMeasurementView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onStateChanged(RemoteConnection connection, RemoteConnection.ConnectionState state)
	{
		owner.onAppConnectionChanged(connection, state);
	}

	@Override
	public void onActiveChanged(RemoteConnection connection, boolean active)
	{
	}

	@Override
	public void onLiveChanged(RemoteConnection connection, boolean powered)
	{
	}

	@Override
	public boolean canConnect(RemoteConnection connection)
	{
		return true;
	}
}
