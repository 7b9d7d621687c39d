/*
 * Watches zone changes during group editing and shows a zone toast for the zone's host on each
 * multiroom message. The toast is kept in the static GroupEditActivity.multiroomDialog and the
 * host in activity.multiroomRoom, so the next message can find it.
 */
package com.obmelio.jp.newremote.view.settings;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.popup.MessageToaster;

class GroupEditMultiroomListener implements Zone.Listener {
    final GroupEditActivity activity;

    GroupEditMultiroomListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady(Zone zone) {
    }

    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {
        switch (change) {
            case MULTIROOM_MESSAGE:
                // A toast still held for this same host is cancelled before the new one, so
                // repeated messages from one host do not stack. A toast for another host is not
                // cancelled; only the static reference moves on.
                if (GroupEditActivity.multiroomDialog != null) {
                    if (activity.multiroomRoom != null) {
                        if (activity.multiroomRoom == zone.getHost()) {
                            GroupEditActivity.multiroomDialog.cancel3();
                            GroupEditActivity.multiroomDialog = null;
                        }
                    }
                }
                GroupEditActivity.multiroomDialog = MessageToaster.showZoneToast(activity, 17, zone.getHost());
                activity.multiroomRoom = zone.getHost();
                break;
            default:
                break;
        }
    }
}
