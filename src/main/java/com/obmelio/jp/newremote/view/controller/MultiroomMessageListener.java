/*
 * Shows a toast for multiroom messages from group member zones, and trackRoomEntries attaches it
 * to each member. It shares the static message handle and lastMultiroomDevice with
 * MultiroomEventListener, so a message from the same host replaces the toast either listener
 * showed. Every other event type is ignored.
 */
package com.obmelio.jp.newremote.view.controller;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.popup.MessageToaster;

class MultiroomMessageListener implements Zone.Listener {
    final ControllerActivity activity;

    MultiroomMessageListener(ControllerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Zone offender, RemoteController.Change type) {
        switch (type) {
            case MULTIROOM_MESSAGE:{
                if (ControllerActivity.multiroomMessageSession != null && activity.lastMultiroomDevice != null && activity.lastMultiroomDevice == offender.getHost()) {
                    ControllerActivity.multiroomMessageSession.cancel3();
                    ControllerActivity.multiroomMessageSession = null;
                }

                ControllerActivity.multiroomMessageSession = MessageToaster.showZoneToast(activity, 17, offender.getHost());
                activity.lastMultiroomDevice = offender.getHost();
                break;
            }

            default:
                break;
        }
    }

    @Override public void onReady(Zone device) {}
}
