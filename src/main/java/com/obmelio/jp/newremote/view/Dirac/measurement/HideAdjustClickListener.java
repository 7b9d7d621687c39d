/*
 * Hides the measuring step's level-adjust overlay when the overlay frame is clicked.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

class HideAdjustClickListener implements View.OnClickListener
{
	final MeasuringStep owner;
	
	HideAdjustClickListener(MeasuringStep owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view)
	{
		owner.adjustFrame.setVisibility(View.INVISIBLE);
	}
}
