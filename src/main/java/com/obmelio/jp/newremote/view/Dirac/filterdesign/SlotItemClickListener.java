package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the tapped list position straight to the step as the slot index, so row 0 is slot 0.
 */
class SlotItemClickListener implements AdapterView.OnItemClickListener {
	final SlotSelectStep step;

	SlotItemClickListener(SlotSelectStep step) {
		this.step = step;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		step.onSlotSelected(position);
	}
}
