package com.obmelio.jp.newremote.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.obmelio.jp.newremote.RemoteApplication;

public abstract class BaseFragment extends a.i.a.h {

    protected RemoteApplication app;

    @Override
    public final void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        if (isAppAvailable()) {
            onViewReady(view, savedInstanceState);
        }
    }

    protected abstract void onViewReady(View view, Bundle savedInstanceState);

    @Override
    public final void V() {
        super.V();
        if (isAppAvailable()) {
            onAppReady();
        }
    }

    @Override
    public void U() {
        HintOverlayManager.getInstance().dismissCurrent(false);
        super.U();
    }

    protected abstract void onAppReady();

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected boolean isAppAvailable() {
        boolean ret = false;
        View view = G();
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
