package com.obmelio.jp.newremote;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.obmelio.jp.newremote.util.LogUtil;

/**
 * Service the application binds while it is in use. While the phone plays its own music to a
 * receiver in the background, it is also started, so that the process keeps running after the
 * application unbinds it.
 */
public class RemoteApplicationService extends Service
{
    public class LocalBinder extends Binder
    {
        RemoteApplicationService getService()
        {
            return RemoteApplicationService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent)
    {
        return this.binder;
    }

    void start()
    {
        LogUtil.LogTags.appLogger.d("SERVICE: start");
        startService(new Intent(this, RemoteApplicationService.class));
    }

    void stop()
    {
        LogUtil.LogTags.appLogger.d("SERVICE: stop");
        stopSelf();
    }
}
