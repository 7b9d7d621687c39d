/*
 * Timer task that moves a preset scan on by calling scanNextPreset on its list each run.
 */
package com.obmelio.jp.newremote.tuner;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class ScanPollTask implements RepeatingTimer.TimerAction {
    final PresetList owner;

    ScanPollTask(PresetList owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scanNextPreset();
    }
}
