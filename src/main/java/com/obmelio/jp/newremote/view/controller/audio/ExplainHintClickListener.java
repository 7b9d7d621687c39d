/*
 * Click handler for the UpSamplingView hint icon: it forwards the click to the owner's callback
 * openDetails, and does nothing while that callback is null.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class ExplainHintClickListener implements View.OnClickListener {

    final UpSamplingView owner;

    ExplainHintClickListener(UpSamplingView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        if (this.owner.callback != null) {
            this.owner.callback.openDetails();
        }
    }

}
