/*
 * Device listener that passes every change notification to its DiracMeasurementView's
 * onDeviceEvent, which chooses what to handle; the ready callback does nothing.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;

class MeasurementDeviceListener implements Zone.Listener {
	final DiracMeasurementView owner;

	MeasurementDeviceListener(DiracMeasurementView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onReady(Zone device)
	{
	}

	@Override
	public void onChanged(Zone device, RemoteController.Change change)
	{
		owner.onDeviceEvent(device, change);
	}
}
