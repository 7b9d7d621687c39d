/*
 * Forwards each zone change to the step's onDeviceEvent, so steps can react to events such as
 * speaker info or slot selection; zone readiness is ignored.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;

class ZoneListener implements Zone.Listener {
	final DiracStepController step;

	ZoneListener(DiracStepController step) {
		this.step = step;
	}

	@Override
	public void onReady(Zone zone) {
	}

	@Override
	public void onChanged(Zone zone, RemoteController.Change change) {
		step.onDeviceEvent(zone, change);
	}
}
