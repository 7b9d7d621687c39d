/*
 * Calls scrollToSelection() once layout completes, when the getView().getHeight() value read there
 * holds the laid-out height.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class ScrollRestoreListener implements ExternalAppUtils.LayoutCallback {
    final CellActionHandler owner;

    ScrollRestoreListener(CellActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onLaidOut() {
        this.owner.scrollToSelection();
    }
}
