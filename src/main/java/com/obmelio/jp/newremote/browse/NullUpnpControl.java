/*
 * Stands in for a UPnP player. Transport calls are ignored. play and restart report failure code
 * -1001 to a non-null callback, and status and position return the fixed values 1 and 0.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.upnp.UpnpContent;
import com.obmelio.jp.upnp.UpnpControl;

/**
 * No-op implementation of UpnpControl that rejects every playback request.
 */
public class NullUpnpControl extends UpnpControl {
    @Override
    public boolean isConnecting() {
        return true;
    }

    @Override
    public void pause() {
        // nothing
    }

    @Override
    public void seekTo(int pos) {
        // nothing
    }

    @Override
    public void stop() {
        // nothing
    }

    @Override
    public void restart(PlayCallback callback) {
        if (callback != null) {
            callback.onPlayResult(false, -1001);
        }
    }


    /**
     * The failure goes to the callback, while the return value is true regardless; a null callback
     * gets no notice at all.
     */
    @Override
    public boolean play(UpnpContent item, PlayCallback callback) {
        if (callback != null) {
            callback.onPlayResult(false, -1001);
        }
        return true;
    }

    @Override
    public int status() {
        return 1;
    }

    @Override
    public int position() {
        return 0;
    }
}
