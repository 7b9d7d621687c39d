/*
 * Zone listener for a GroupSelectFragment that reacts only to MULTIROOM_MESSAGE changes, showing a
 * bottom toast for the zone's host. The toast handle is the static
 * GroupSelectFragment.toastHandle, shared across instances, and pageChangeListenerHolder records
 * which host the last toast came from.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.Gravity;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.popup.MessageToaster;

class MultiroomOnlyListener implements Zone.Listener {
    final GroupSelectFragment fragment;

    MultiroomOnlyListener(final GroupSelectFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onReady(final Zone zone) {
    }

    @Override
    public void onChanged(final Zone zone, final RemoteController.Change change) {
        // Events are dropped until the fragment's track views exist.
        if (fragment.trackIndicator == null || fragment.trackContainer == null) {
            return;
        }

        switch (change) {
        case MULTIROOM_MESSAGE:
            // An earlier toast is cancelled only when it came from this same host.
            if (GroupSelectFragment.toastHandle != null && fragment.pageChangeListenerHolder != null
                    && fragment.pageChangeListenerHolder == zone.getHost()) {
                GroupSelectFragment.toastHandle.cancel3();
                GroupSelectFragment.toastHandle = null;
            }
            GroupSelectFragment.toastHandle =
                    MessageToaster.showZoneToast(fragment.getActivity(), Gravity.BOTTOM,
                            zone.getHost());
            fragment.pageChangeListenerHolder = zone.getHost();
            break;

        default:
        }
    }
}
