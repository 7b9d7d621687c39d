/*
 * Layout callback used by showFullScreen: once the container is laid out it calls the popup's
 * show.
 */
package com.obmelio.jp.newremote.view.popup;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class PopupReadyListener implements ExternalAppUtils.LayoutCallback {
    final PopupHost host;

    PopupReadyListener(PopupHost host) {
        this.host = host;
    }

    @Override
    public void onLaidOut() {
        this.host.popup.show();
    }
}
