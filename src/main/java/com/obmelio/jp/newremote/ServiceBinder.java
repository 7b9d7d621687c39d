/*
 * Manages a ServiceConnection to RemoteApplicationService. bind starts the binding with
 * BIND_AUTO_CREATE, and onServiceConnected later stores the service taken from its LocalBinder.
 * startService and stopService forward only once that connection has arrived; calls before then do
 * nothing. bound records whether unbind has a binding to release.
 */
package com.obmelio.jp.newremote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obmelio.jp.newremote.util.LogUtil;

class ServiceBinder implements ServiceConnection
{
    private boolean                  bound;
    private RemoteApplicationService service;
    private Context                  context;

    ServiceBinder(final Context context)
    {
        this.context = context;
    }

    void bind()
    {
        if (!this.bound)
        {
            LogUtil.LogTags.appLogger.d("SERVICE: bindService");
            // bindService returns false when binding fails; bound then stays false and a later
            // bind tries again.
            this.bound = this.context.bindService(new Intent(this.context, RemoteApplicationService.class), this, Context.BIND_AUTO_CREATE);
            if (!this.bound)
            {
                LogUtil.LogTags.appLogger.warn("SERVICE: bindService failed");
            }
        }
    }

    boolean isConnected()
    {
        // True only between onServiceConnected and onServiceDisconnected; bound can already be
        // true before the connection arrives.
        return this.service != null;
    }

    void startService()
    {
        if (this.service != null)
        {
            this.service.start();
        }
    }

    void stopService()
    {
        if (this.service != null)
        {
            this.service.stop();
        }
    }

    void unbind()
    {
        if (this.bound)
        {
            LogUtil.LogTags.appLogger.d("SERVICE: unbindService");
            this.context.unbindService(this);
            this.bound = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder)
    {
        LogUtil.LogTags.appLogger.d("SERVICE: onServiceConnected");
        // The cast throws if the binder is not a RemoteApplicationService.LocalBinder.
        this.service = ((RemoteApplicationService.LocalBinder)binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0)
    {
        LogUtil.LogTags.appLogger.d("SERVICE: onServiceDisconnected");
        this.service = null;
        // Clearing bound makes the next bind call bind again, and makes unbind skip unbindService.
        this.bound = false;
    }
}
