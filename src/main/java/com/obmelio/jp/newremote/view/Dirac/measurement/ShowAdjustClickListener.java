/*
 * Makes the measuring step's level-adjust overlay visible; the overlay's own handlers hide it
 * again.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

class ShowAdjustClickListener implements View.OnClickListener
{
	final MeasuringStep owner;
	
	ShowAdjustClickListener(MeasuringStep owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view)
	{
		owner.adjustFrame.setVisibility(View.VISIBLE);
	}
}
