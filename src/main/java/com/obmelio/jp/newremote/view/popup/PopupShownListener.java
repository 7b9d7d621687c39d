/*
 * Layout callback used by showAtAnchor: calls the popup's show after the container has been laid
 * out.
 */
package com.obmelio.jp.newremote.view.popup;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class PopupShownListener implements ExternalAppUtils.LayoutCallback {
    final PopupHost host;

    PopupShownListener(PopupHost host) {
        this.host = host;
    }

    @Override
    public void onLaidOut() {
        this.host.popup.show();
    }
}
