/*
 * Runs when a content slide ends, canceled or not, so the fragment's navigation state is updated
 * only once the new view is in place.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import com.obmelio.jp.newremote.view.ViewAnimator;

class TransitionEndListener implements ViewAnimator.FinishListener {
    @Override
    public void onFinished(boolean canceled) {
        owner.updateContent();
    }
    final UpnpRendererFragment owner;
    TransitionEndListener(UpnpRendererFragment owner) {
        this.owner = owner;
    }

}
