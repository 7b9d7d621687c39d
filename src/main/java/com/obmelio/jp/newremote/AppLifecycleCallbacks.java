/*
 * Counts the activities that exist and the activities that are resumed, using counters held on the
 * shared RemoteApplication. When either count drops to zero while the application is not marked
 * suspended, it calls enterBackground. Resuming an activity refreshes application status and
 * resumes a paused session. Stopping one while nothing is resumed flushes pending analytics. A
 * newly created WebViewActivity that has no session yet is bound to a new DefaultRemoteFacade.
 */
package com.obmelio.jp.newremote;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.api.DefaultRemoteFacade;
import com.obmelio.jp.newremote.util.LogUtil;

import jp.selvedex.avsoft.android.initialsetup.WebViewActivity;

class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
{
    final RemoteApplication application;

    AppLifecycleCallbacks(final RemoteApplication application)
    {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        LogUtil.LogTags.appLogger.d("onActivityCreated(" + activity + ", " + savedInstanceState + ")");
        // Paired with the decrement in onActivityDestroyed, so the count returns to zero only when
        // the last activity is destroyed.
        this.application.createdActivities.incrementAndGet();

        if (activity instanceof WebViewActivity)
        {
            WebViewActivity webViewActivity = (WebViewActivity)activity;
            // An activity that already holds a session keeps it instead of getting a fresh facade.
            if (!webViewActivity.isSessionBound())
            {
                webViewActivity.bindSession(new DefaultRemoteFacade());
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        LogUtil.LogTags.appLogger.d("onActivityDestroyed(" + activity + ")");
        // Zero means the last activity is gone. The suspended flag, set by
        // ApplicationStateCallback, skips enterBackground while the connection is suspended;
        // ApplicationStateCallback.onResume makes the call later instead.
        if (this.application.createdActivities.decrementAndGet() == 0 && !this.application.suspended)
        {
            this.application.enterBackground();
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        LogUtil.LogTags.appLogger.d("onActivityPaused(" + activity + ")");
        // Paired with the increment in onActivityResumed. Zero means no activity of this
        // application is resumed at this moment.
        if (this.application.resumedActivities.decrementAndGet() == 0 && !this.application.suspended)
        {
            this.application.enterBackground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        LogUtil.LogTags.appLogger.d("onActivityResumed(" + activity + ")");

        // Raised before refreshStatus runs, so any code that reads resumedActivities during the
        // refresh counts this activity as resumed.
        this.application.resumedActivities.incrementAndGet();
        this.application.refreshStatus();

        // The session may be null. DeferredCheck pauses it when no activity is resumed, and this
        // undoes that pause when one comes back.
        if (this.application.session != null && this.application.session.isPaused())
        {
            this.application.session.resume();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
        LogUtil.LogTags.appLogger.d("onActivitySaveInstanceState(" + activity + ", " + outState + ")");
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        LogUtil.LogTags.appLogger.d("onActivityStarted(" + activity + ")");
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        LogUtil.LogTags.appLogger.d("onActivityStopped(" + activity + ")");

        // Only reads the count; onActivityPaused has already decremented it.
        if (this.application.resumedActivities.get() == 0)
        {
            AnalyticsTracker.getInstance().reportPending();
        }
    }
}
