/*
 * Routes taps on the stereo assign cell's accessory view to its owner, which opens the stereo
 * assign mode screen.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class AccessoryClickListener implements View.OnClickListener {

	final StereoAssignModeItem owner;

	AccessoryClickListener(final StereoAssignModeItem owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View view) {
		owner.openStereoAssignMode();
	}

}
