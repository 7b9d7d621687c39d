/*
 * Decides which network standby step a set of zones needs, and shows the yes/no dialogs that ask
 * the user to confirm it. stateOf walks each zone and, for master remotes, their enabled slaves.
 * It asks stateOfDevice for a verdict on each one and merges the verdicts so that SEND_NSBON
 * outranks FORCE_OFF, which outranks NONE. The confirm methods build an AlertDialog, keep it in
 * confirmDialog and pass button and cancel events to listener classes that receive this helper.
 * dismiss tears down that shared state: it detaches pending zones, empties both lists, cancels
 * timers and closes any open dialog.
 */
package com.obmelio.jp.newremote.view.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

public class NetStandbyHelper {
    /**
     * Caller callback that the confirm methods hand on to their click listeners.
     */
    public interface ConfirmListener {
        abstract void onConfirm();
    }

    /**
     * Possible verdicts; DISABLE can come from stateOfDevice but never ends up in stateOf's
     * result, which only ever holds NONE, FORCE_OFF or SEND_NSBON.
     */
    public enum StandbyAction {
        NONE,
        SEND_NSBON,
        FORCE_OFF,
        DISABLE,
    }

    /**
     * Zones currently carrying deviceListener; clearPending detaches them before emptying the
     * list.
     */
    final List<Zone> pendingDevices = new ArrayList<>();
    final List<Zone> checkedDevices = new ArrayList<>();
    /**
     * One listener instance is shared by all pending zones, so the same reference can be removed
     * from each of them.
     */
    final Zone.Listener deviceListener = new NetStandbyListener(this);
    TimerScheduler handler = new TimerScheduler(new Handler(), 1);
    /**
     * Dialog from the most recent showConfirm or showConfirmList call, or null after dismiss.
     */
    AlertDialog confirmDialog;

    /**
     * Wraps one zone in a list and evaluates it with hostOnly false, so other powered zones on its
     * host can reduce the verdict to NONE.
     */
    public static StandbyAction stateOf(Zone zone) {
        List<Zone> list = new ArrayList<>();
        list.add(zone);
        return stateOf(list, false);
    }

    /**
     * Only powered zones are evaluated, and a DISABLE verdict matches no case, so the accumulator
     * keeps its value. FORCE_OFF only replaces NONE, so SEND_NSBON is never lowered once set.
     * Example: zones giving FORCE_OFF and then SEND_NSBON end as SEND_NSBON.
     */
    public static StandbyAction stateOf(List<Zone> list, boolean hostOnly) {
        StandbyAction accumlated = StandbyAction.NONE;
        for (Zone zone : list) {
            StandbyAction ret = StandbyAction.NONE;

            if (zone.isPowerOn() && (ret = stateOfDevice(zone, hostOnly)) != StandbyAction.NONE) {
                switch (ret) {
                    case SEND_NSBON:
                        accumlated = StandbyAction.SEND_NSBON;
                        break;
                    case FORCE_OFF:
                        if (accumlated == StandbyAction.NONE) {
                            accumlated = StandbyAction.FORCE_OFF;
                        }
                        break;
                }
            }

            // Slaves are scanned only for master zones, and not at all once SEND_NSBON is reached,
            // since no later verdict can change it.
            if (!zone.getRemoteControl().isMaster() || (accumlated == StandbyAction.SEND_NSBON)) {
                continue;
            }

            // Each enabled slave is merged by the same rules, and reaching SEND_NSBON here returns
            // at once without checking the remaining zones.
            for (Zone slave : zone.getRemoteControl().getEnabledSlaves()) {
                ret = StandbyAction.NONE;

                if (slave.isPowerOn() && (ret = stateOfDevice(slave, hostOnly)) != StandbyAction.NONE) {
                    switch (ret) {
                        case SEND_NSBON:
                            accumlated = StandbyAction.SEND_NSBON;
                            break;
                        case FORCE_OFF:
                            if (accumlated == StandbyAction.NONE) {
                                accumlated = StandbyAction.FORCE_OFF;
                            }
                            break;
                    }

                }

                if (accumlated == StandbyAction.SEND_NSBON) {
                    return accumlated;
                }
            }

            if (accumlated == StandbyAction.SEND_NSBON) {
                return accumlated;
            }
        }
        return accumlated;
    }

    /**
     * Returns DISABLE when the host already reports network standby or its standby state is
     * unknown. Otherwise, a powered and connected zone whose device supports network standby gets
     * SEND_NSBON if it is the main zone or the main zone is on, and FORCE_OFF if not. Any other
     * case gives NONE. Example: zone 2 on with main off gives FORCE_OFF, but with hostOnly false,
     * a powered zone 3 that is not an enabled slave of zone 2 turns the verdict into NONE.
     */
    static StandbyAction stateOfDevice(Zone zone, boolean hostOnly) {
        StandbyAction state = StandbyAction.NONE;

        // 無効の場合です.
        if (zone.getHost().isNetStandby() || zone.getHost().isNetStandbyUnknown()) {
            state = StandbyAction.DISABLE;
        } else if (zone.isPowerOn() && zone.getHost().isConnected() && zone.getHost().getDeviceInfo().supportsNetStandby()) {
            // The fully qualified name is needed because audio.Zone is imported under the same
            // simple name.
            if (zone.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN
                       || zone.getHost().getZoneById(com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN).isPowerOn()) {
                state = StandbyAction.SEND_NSBON;
            } else {
                // メインゾーン以外で, メインゾーンが有効でない場合です.
                state = StandbyAction.FORCE_OFF;
            }

            if (!hostOnly) {
                for (Zone sub : zone.getHost().getZones().values()) {
                    if (sub == zone) {
                        continue;
                    }

                    // グループ外に有効な他のゾーンがある場合は何もしません.
                    if (!zone.getRemoteControl().getEnabledSlaves().contains(sub) && sub.isPowerOn()) {
                        state = StandbyAction.NONE;
                        break;
                    }
                }
            }
        }

        return state;
    }

    /**
     * Listeners are removed before the lists are cleared; clearing first would lose the zones that
     * still need detaching.
     */
    final void clearPending() {
        if (pendingDevices.size() != 0) {
            for (Zone zone : pendingDevices) {
                zone.removeListener(deviceListener);
            }
        }

        pendingDevices.clear();
        checkedDevices.clear();
    }

    /**
     * Can be called when nothing is open: the null checks skip the timer and the dialog, and
     * confirmDialog is nulled so a second call does not dismiss it again.
     */
    public void dismiss() {
        clearPending();

        if (handler != null) {
            handler.cancelAll();
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Single-zone form of showConfirmList with hostOnly false.
     */
    public void confirm(Activity activity, Zone currentDevice, ConfirmListener listener) {
        List<Zone> deviceList = new ArrayList<>();

        deviceList.add(currentDevice);

        showConfirmList(activity, deviceList, false, listener);
    }

    /**
     * Untitled yes/no prompt: No goes to ClearClick, Yes goes to ConfirmClick2 with the caller's
     * listener, and cancel goes to DismissCancelListener2.
     */
    public void showConfirm(Activity activity, ConfirmListener adapter) {
        confirmDialog = new AlertDialogBuilder(activity)
                                .setMessage(String.format("%s\n%s", activity.getString(R.string.netStandbyOffMessage1), activity.getString(R.string.netStandbyOffMessage2)))
                                .setNegativeButton(activity.getString(R.string.no), new ClearClick(this))
                                .setPositiveButton(activity.getString(R.string.yes), new ConfirmClick2(this, adapter))
                                .setOnCancelListener(new DismissCancelListener2(this))
                                .show();
    }

    /**
     * Titled prompt where the caller's listener goes to the No button through ConfirmClick, while
     * Yes passes the zone list and hostOnly flag to ApplyClick for the actual standby step.
     */
    public void showConfirmList(Activity activity, List<Zone> list, boolean hostOnly, ConfirmListener adapter) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);

        builder.setTitleText(activity.getString(R.string.netStandbyOffTitle));
        confirmDialog = builder.setMessage(String.format("%s\n%s", activity.getString(R.string.netStandbyOffMessage1), activity.getString(R.string.netStandbyOffMessage2)))
                                .setNegativeButton(activity.getString(R.string.no), new ConfirmClick(this, adapter))
                                .setPositiveButton(activity.getString(R.string.yes), new ApplyClick(this, list, hostOnly))
                                .setOnCancelListener(new DismissCancelListener(this))
                                .show();
    }
}
