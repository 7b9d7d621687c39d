/*
 * Runs the subclass hooks only when the application has a current device. After the view is
 * created it calls onViewReady, and on each resume it calls onAppReady, but only if isAppAvailable
 * is true; otherwise the hook is skipped without notice. onPause dismisses any hint overlay before
 * the fragment pauses.
 */
package com.obmelio.jp.newremote.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.obmelio.jp.newremote.RemoteApplication;

public abstract class BaseFragment extends androidx.fragment.app.Fragment {

    protected RemoteApplication app;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isAppAvailable()) {
            onViewReady(view, savedInstanceState);
        }
    }

    protected abstract void onViewReady(View view, Bundle savedInstanceState);

    @Override
    public final void onResume() {
        super.onResume();
        if (isAppAvailable()) {
            onAppReady();
        }
    }

    @Override
    public void onPause() {
        HintOverlayManager.getInstance().dismissCurrent(false);
        super.onPause();
    }

    protected abstract void onAppReady();

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns false until the view exists, because the application is reached through the view's
     * context. The cast result is cached in app on first success, so later calls only check for a
     * current device.
     */
    protected boolean isAppAvailable() {
        boolean ret = false;
        View view = getView();
        if (view != null) {
            if (app == null) {
                app = (RemoteApplication) view.getContext().getApplicationContext();
            }
            if (app.getCurrentDevice() != null) {
                ret = true;
            }
        }
        return ret;
    }
}
