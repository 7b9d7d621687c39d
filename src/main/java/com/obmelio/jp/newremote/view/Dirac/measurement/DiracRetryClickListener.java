/*
 * Click handler that forwards every click to the owning LevelCalibrationStep's
 * runLevelCalibration.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

class DiracRetryClickListener implements View.OnClickListener {
	final LevelCalibrationStep owner;

	DiracRetryClickListener(LevelCalibrationStep owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		owner.runLevelCalibration();
	}
}
