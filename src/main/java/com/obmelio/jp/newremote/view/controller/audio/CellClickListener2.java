/*
 * Makes a tap anywhere on the stereo assign cell open the stereo assign mode screen through its
 * owner.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class CellClickListener2 implements View.OnClickListener {

	final StereoAssignModeItem owner;

	CellClickListener2(final StereoAssignModeItem owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View view) {
		owner.openStereoAssignMode();
	}
}
