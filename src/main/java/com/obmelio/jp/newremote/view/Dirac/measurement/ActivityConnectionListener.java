/*
 * Forwards a zone's ready notification to the measurement activity's onConnected and ignores every
 * change notification, so the activity hears only when the zone becomes ready.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;

class ActivityConnectionListener implements Zone.Listener
{
	final MeasurementActivity activity;
	
	ActivityConnectionListener(MeasurementActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReady(Zone zone)
	{
		activity.onConnected(zone);
	}

	@Override
	public void onChanged(Zone zone, RemoteController.Change change) {}
}
