/*
 * TimerTask that refreshes application status on the timer thread. It then posts a DeferredCheck
 * so the session pause check runs on the application handler's thread.
 */
package com.obmelio.jp.newremote;

import java.util.TimerTask;

class PeriodicTask extends TimerTask
{
    final RemoteApplication application;

    PeriodicTask(final RemoteApplication application)
    {
        this.application = application;
    }

    @Override
    public void run()
    {
        this.application.refreshStatus();
        this.application.handler.post(new DeferredCheck(this));
    }
}
