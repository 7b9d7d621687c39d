/*
 * Records every UPnP play result in analytics. On failure it sets playFailed on the
 * ConnectionManager at once and posts a PlayResultTask carrying count, so error handling runs from
 * the renderer's handler.
 */
package com.obmelio.jp.newremote.device.playback;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.upnp.UpnpControl;

class PlayResultCallback implements UpnpControl.PlayCallback {
    final ConnectionManager renderer;

    PlayResultCallback(ConnectionManager renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onPlayResult(boolean result, int count) {
        if (!result) {
            renderer.playFailed = true;
            renderer.handler.post(new PlayResultTask(this, count));
        }
        AnalyticsTracker.getInstance().getUpnpStats().recordPlayResult(result, count);
    }
}
