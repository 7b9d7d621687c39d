/*
 * When an animation finishes, removes the stored view from the settings controller's content
 * frame, whatever the end flag says.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;

import com.obmelio.jp.newremote.view.ViewAnimator;

class RemoveOnCloseListener implements ViewAnimator.FinishListener {

    final McaccSettingsController owner;

    final View view;

    RemoveOnCloseListener(
        McaccSettingsController owner, View view) {

        this.owner = owner;

        this.view = view;
    }

    @Override
    public void onFinished(boolean end) {

        this.owner.contentFrame.removeView(this.view);
    }
}
