/*
 * Clears the fragment's devicePopup reference when that same overlay reports its dismissal; other
 * overlays are ignored.
 */
package com.obmelio.jp.newremote.view.main.netusb;

class ViewReleaseListener implements NetUsbOverlayPopup.OverlayDismissListener {
    final NetUsbFragment view;

    ViewReleaseListener(NetUsbFragment owner) {
        view = owner;
    }
    @Override
    public void onDismissed(NetUsbOverlayPopup sender) {
        if (sender == view.devicePopup) {
            view.devicePopup = null;
        }
    }
}
