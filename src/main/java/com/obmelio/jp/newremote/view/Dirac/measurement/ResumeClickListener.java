/*
 * Handles the resume screen's resume button by calling ResumeSelectScreen.resume, which restores
 * the saved measurement state.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

class ResumeClickListener implements View.OnClickListener {
    final ResumeSelectScreen owner;
    ResumeClickListener(ResumeSelectScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.resume();
    }
}
