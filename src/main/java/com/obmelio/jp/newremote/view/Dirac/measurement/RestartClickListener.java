/*
 * Handles the resume screen's restart button. It clears the controller's paused flag and returns
 * to the METHOD step without restoring any saved state.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

class RestartClickListener implements View.OnClickListener {
    final ResumeSelectScreen owner;
    RestartClickListener(ResumeSelectScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.controller.clearPausedFlag();
        owner.goTo(DiracMeasurementView.MeasurementStep.METHOD);
    }
}
