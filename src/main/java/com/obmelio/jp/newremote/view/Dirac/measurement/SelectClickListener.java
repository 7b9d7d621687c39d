/*
 * Switches the result graph to the compensated curve, refreshes the owner's colours and redraws
 * it; DeselectClickListener reverses this.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

class SelectClickListener implements View.OnClickListener
{
	final MeasurementResultScreen owner;
	
	SelectClickListener(MeasurementResultScreen owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view)
	{
		owner.graphView.setCompensated(true);
		owner.updateColors();
		owner.graphView.invalidate();
	}
}
