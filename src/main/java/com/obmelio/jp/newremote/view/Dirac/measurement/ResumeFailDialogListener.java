/*
 * Handles OK on the resume-failure dialog. It clears the screen's dialog reference so onDetach
 * will not dismiss it again, clears the paused flag and restarts from METHOD.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.content.DialogInterface;

class ResumeFailDialogListener implements DialogInterface.OnClickListener {
    final ResumeSelectScreen owner;

    ResumeFailDialogListener(ResumeSelectScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.failDialog = null;
        owner.controller.clearPausedFlag();
        owner.goTo(DiracMeasurementView.MeasurementStep.METHOD);
    }
}
