/*
 * Timer task that undoes the power-on click feedback by deselecting the fragment's power button
 * and enabling it again.
 */
package com.obmelio.jp.newremote.view.main;

class ResetPowerButtonRunnable implements Runnable {
    final PowerOnClickListener outer;

    ResetPowerButtonRunnable(PowerOnClickListener listener) {
        outer=listener;
    }

    @Override
    public void run() {
        outer.fragment.powerOnButton.setSelected(false);
        outer.fragment.powerOnButton.setEnabled(true);
    }
}
