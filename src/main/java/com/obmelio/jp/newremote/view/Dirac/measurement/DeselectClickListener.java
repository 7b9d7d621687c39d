/*
 * Switches the result graph to the uncompensated curve, refreshes the owner's colours and redraws
 * the graph so the change shows at once.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

class DeselectClickListener implements View.OnClickListener
{
	final MeasurementResultScreen owner;
	
	DeselectClickListener(MeasurementResultScreen owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view)
	{
		owner.graphView.setCompensated(false);
		owner.updateColors();
		owner.graphView.invalidate();
	}
}
