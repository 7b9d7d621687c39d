/*
 * Forwards renderer position and status callbacks from UpnpControl into ConnectionManager by
 * posting a PositionTask or StatusTask to its handler instead of calling it directly.
 */
package com.obmelio.jp.newremote.device.playback;

import com.obmelio.jp.upnp.UpnpControl;

class DmrDelegate implements UpnpControl.Delegate {
    final ConnectionManager renderer;

    DmrDelegate(ConnectionManager renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onDmrPositionChanged(int pos) {
        renderer.handler.post(new PositionTask(this, pos));
    }

    @Override
    public void onDmrStatusChanged(int status) {
        renderer.handler.post(new StatusTask(this, status));
    }
}
