/*
 * Performs a HintGroup's delayed show on the handler thread. It registers every entry's view,
 * enables each tip, and then resumes the manager.
 */
package com.obmelio.jp.newremote.view;

class HintShowRunnable implements Runnable {
    final HintOverlayManager.HintGroup group;

    HintShowRunnable(HintOverlayManager.HintGroup group) {
        this.group=group;
    }

    @Override
    public void run() {
        // Skip if the hints were paused before the delay elapsed
        if (HintOverlayManager.paused) return;

        synchronized(HintOverlayManager.HintGroup.getLock()) {
            HintOverlayManager manager = HintOverlayManager.getInstance();
            for (HintOverlayManager.HintEntry item : group.items) {
                item.shown = true;
                manager.registerView(item.hint, item.view, item.listener);
            }
            // Enabling happens only after all views are registered, because refreshOverlay needs a
            // tip to be both registered and enabled.
            for (HintOverlayManager.HintEntry item : group.items) {
                manager.setHintEnabled(item.hint, true);
            }
            manager.resume();
        }
    }
}
