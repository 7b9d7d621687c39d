/*
 * Wraps owner.updateLabel() as a Runnable so that the label update can be handed to code that runs
 * Runnables.
 */
package com.obmelio.jp.newremote.view.controller.audio;

class ListeningModeRefreshRunnable implements Runnable {
    final ListeningModeController owner;

    ListeningModeRefreshRunnable(ListeningModeController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateLabel();
    }
}
