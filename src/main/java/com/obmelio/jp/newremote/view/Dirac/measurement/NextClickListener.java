/*
 * Click handler for the speaker confirmation screen's Next button, which moves the flow to the
 * INIT_SESSION step.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final SpeakerConfirmScreen owner;
    NextClickListener(SpeakerConfirmScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.goTo(DiracMeasurementView.MeasurementStep.INIT_SESSION);
    }
}
