/*
 * Base for main-screen fragments. It adds an optional listener that is told of state changes. It
 * also narrows the app-availability check so that it also requires an active device from
 * DeviceManager.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.audio.DeviceManager;

public abstract class BaseFragment extends com.obmelio.jp.newremote.view.BaseFragment {
    private Listener listener;

    public void onRefresh() {

    }

    protected void notifyStateChanged(boolean before, boolean after) {
        if (listener != null) {
            listener.onStateChanged(this, before, after);
        }
    }

    @Override
    protected boolean isAppAvailable() {
        return !super.isAppAvailable() ? false : (DeviceManager.getInstance().getActiveDevice() != null);
    }

    public interface Listener {
        void onStateChanged(com.obmelio.jp.newremote.view.BaseFragment fragment, boolean before, boolean after);
    }
}
