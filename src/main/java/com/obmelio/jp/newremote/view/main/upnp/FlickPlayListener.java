/*
 * Turns a rightward flick on the fragment's flick frame into the same back step as the title bar's
 * left button, through onRefresh.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import com.obmelio.jp.newremote.view.widget.FlickFrame;

class FlickPlayListener implements FlickFrame.FlickRightListener {
    @Override
    public void onFlick() {
        owner.onRefresh();
    }
    final UpnpRendererFragment owner;
    FlickPlayListener(UpnpRendererFragment owner) {
        this.owner = owner;
    }

}
