/*
 * Delayed task that ToneControlPanel.applyToneLevel schedules; when run, it asks the panel's zone
 * to refresh its inputs.
 */
package com.obmelio.jp.newremote.view.controller.audio;

class ToneUpdateTask implements Runnable {

    final ToneControlPanel panel;

    ToneUpdateTask(final ToneControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        this.panel.settings.refreshInputs();
    }
}
