/*
 * Reacts to events from the master zone of the shown group and is attached in onResumeReady,
 * removed in onPause. Multiroom messages and transmit notices become toasts whose handles live in
 * ControllerActivity's static fields, so a new toast replaces the stored handle. Group, power and
 * firmware update events close the activity, return to the top screen or resync the group member
 * list.
 */
package com.obmelio.jp.newremote.view.controller;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.popup.MessageToaster;

class MultiroomEventListener implements Zone.Listener {
    final ControllerActivity activity;

    MultiroomEventListener(ControllerActivity activity) {
        this.activity = activity;
    }

    /** マスターデバイスの変更通知用リスナー */
    @Override
    public void onChanged(Zone device, RemoteController.Change type) {
        switch (type) {
            case MULTIROOM_MESSAGE:{
                // The previous message toast is cancelled only when it came from the same host;
                // otherwise its handle is overwritten and that toast is left alone.
                if (ControllerActivity.multiroomMessageSession != null && activity.lastMultiroomDevice != null && activity.lastMultiroomDevice == device.getHost()) {
                    // 先に表示されているトーストを消す
                    ControllerActivity.multiroomMessageSession.cancel3();
                    ControllerActivity.multiroomMessageSession = null;
                }
                // トーストを表示する
                ControllerActivity.multiroomMessageSession = MessageToaster.showZoneToast(activity, 17, device.getHost());
                activity.lastMultiroomDevice = device.getHost();
                break;
            }

            case MULTIROOM_TRANSMITTABLE:
                // takeTransmitFlag is evaluated first, so the transmit value is read only when it
                // returns true; a zero value shows nothing.
                if (device.takeTransmitFlag() && device.getTransmitValue() != 0){
                    if (ControllerActivity.multiroomTransmitSession != null) {
                        ControllerActivity.multiroomTransmitSession.cancel3();
                        ControllerActivity.multiroomTransmitSession = null;
                    }
                    ControllerActivity.multiroomTransmitSession = MessageToaster.showDeviceMessage(activity, device);
                }
                break;

            case GROUP:
                // If the master has itself become a slave the screen returns to the top; otherwise
                // the member list is resynced.
                if (activity.masterDevice.getRemoteControl().isSlave())
                    Navigator.returnToTop(activity, false);
                else
                    activity.syncGroupDevices();
                break;

            case POWER:
                if (!activity.masterDevice.isPowerOn())
                    activity.finish();
                break;

            case FW_UPDATE: {
                switch (activity.currentDevice.getHost().getUpdateState().getState()) {
                    case FORCE_UPDATE:
                    case UPDATING:
                    case SUCCESS:
                    case ERROR:
                        // The key handler is released before leaving, so volume keys stop reaching
                        // the master.
                        if (activity.keyHandler != null) {
                            activity.keyHandler.release();
                            activity.keyHandler = null;
                        }
                        Navigator.returnToTop(activity, false);
                        break;

                    default:
                        break;
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onReady(Zone device){
    }
}
