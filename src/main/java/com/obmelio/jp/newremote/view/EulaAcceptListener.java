/*
 * Handles the EULA start view. On click it records acceptance in the settings store and then
 * restarts the app through the navigator, so the flag is saved before the restart begins.
 */
package com.obmelio.jp.newremote.view;

import android.content.Context;
import android.view.View;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.RemoteApplication;
import com.obmelio.jp.newremote.settings.SettingsStore;

class EulaAcceptListener implements View.OnClickListener {
    final EulaActivity activity;

    EulaAcceptListener(EulaActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        RemoteApplication app = (RemoteApplication) activity.getApplication();
        SettingsStore.getInstance().setEulaAccepted(true);
        Navigator.restartApp((Context) activity);
    }
}
