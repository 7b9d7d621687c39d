/*
 * Timer callback set up by SubmitClickListener; when it runs, it hides the key screen's progress
 * indicator and shows the key failure dialog.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

class HideProgressTask implements Runnable {

    final SubmitClickListener owner;

    HideProgressTask(SubmitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.indicatorFrame.setVisibility(View.INVISIBLE);
        owner.owner.showKeyFailureDialog();
    }

}
