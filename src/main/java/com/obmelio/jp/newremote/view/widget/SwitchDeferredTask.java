/*
 * Runnable that, when run, makes its CustomSwitch recompute its layout through updateLayout.
 */
package com.obmelio.jp.newremote.view.widget;

class SwitchDeferredTask implements Runnable {
    final CustomSwitch switchView;

    SwitchDeferredTask(CustomSwitch view) {
        switchView = view;
    }

    @Override
    public void run() {
        switchView.updateLayout();
    }
}
