/*
 * Callback that, when run, passes the owning fragment's current activity and the stored package
 * name to ExternalAppUtils.openAppOrMarket.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class ActionRunnable implements PlayerFragment.Callback {
    final PlayerFragment owner;
    final String packageName;

    ActionRunnable(PlayerFragment owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public void onAction() {
        // The activity is read when the action runs, not at construction, so it matches the
        // fragment's state at that moment.
        ExternalAppUtils.openAppOrMarket(owner.getActivity(), packageName);
    }
}
