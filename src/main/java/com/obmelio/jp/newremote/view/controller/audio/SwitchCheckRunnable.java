/*
 * Runs after a user toggle and resets the switch to whatever the cell's isChecked then reports.
 */
package com.obmelio.jp.newremote.view.controller.audio;

class SwitchCheckRunnable
        implements Runnable {
    final SwitchChangeListener listener;

    SwitchCheckRunnable(SwitchChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.cell.switchView.setChecked(listener.cell.isChecked());
    }
}
