/*
 * Passes a cancel click to the activity's timeout handler and does nothing when no handler is set
 * at that moment.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	final MeasurementActivity activity;
	
	CancelClickListener(MeasurementActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		if (activity.timeoutHandler != null)
		{
			activity.timeoutHandler.cancelByUser();
		}
	}
}
