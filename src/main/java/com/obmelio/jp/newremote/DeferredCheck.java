/*
 * Runnable that PeriodicTask posts to the application handler. It pauses the session only when a
 * session exists, no activity is resumed and the connection is not suspended.
 */
package com.obmelio.jp.newremote;

class DeferredCheck implements Runnable
{
    final PeriodicTask outer;

    DeferredCheck(final PeriodicTask outer)
    {
        this.outer = outer;
    }

    @Override
    public void run()
    {
        if (this.outer.application.session != null &&
            this.outer.application.resumedActivities.get() == 0 &&
            !this.outer.application.suspended)
        {
            this.outer.application.session.pause();
        }
    }
}
