/*
 * Moves the edit page to the export step on tap, only while the session reports no modification,
 * the rule that also enables the button.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.View;

class SendAvrClickListener implements View.OnClickListener {
    final EditPage editPage;

    SendAvrClickListener(EditPage editPage) {
        this.editPage = editPage;
    }

    @Override
    public void onClick(View v) {
        if (!editPage.diracSession.isModified()) {
            editPage.goToStep(DiracStepController.Step.EXPORTING);
        }
    }
}
