/*
 * Submits the entered key: it locks the field, shows the progress indicator, schedules
 * HideProgressTask and sends the passcode to the multiroom control.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final EonkyoAuthKeyView owner;

    SubmitClickListener(EonkyoAuthKeyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.keyEdit.setEnabled(false);
        this.owner.indicatorFrame.setVisibility(View.VISIBLE);
        // The task is scheduled before the passcode is sent; when it runs, it hides the indicator
        // and shows the failure dialog.
        this.owner.timer.scheduleOnce(0, 30 * 1000, new HideProgressTask(this));
        this.owner.model.getHost().getMultiroomControl().sendPasscode(this.owner.keyEdit.getText().toString());

    }

}
