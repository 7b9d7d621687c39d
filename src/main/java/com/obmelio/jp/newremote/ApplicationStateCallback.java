/*
 * Reacts to the connection being suspended or resumed. It sets or clears the application's
 * suspended flag and starts or stops the service through appStateTracker. On resume with no
 * activity resumed, it performs the enterBackground call that the lifecycle callbacks skipped
 * while suspended.
 */
package com.obmelio.jp.newremote;

import com.obmelio.jp.newremote.device.playback.ConnectionManager;

class ApplicationStateCallback implements ConnectionManager.ConnectionCallback
{
    final RemoteApplication application;

    ApplicationStateCallback(final RemoteApplication application)
    {
        this.application = application;
    }

    @Override
    public void onSuspend()
    {
        this.application.suspended = true;
        this.application.appStateTracker.startService();
    }

    @Override
    public void onResume()
    {
        this.application.suspended = false;
        this.application.appStateTracker.stopService();

        if (this.application.resumedActivities.get() == 0)
        {
            this.application.enterBackground();
        }
    }
}
