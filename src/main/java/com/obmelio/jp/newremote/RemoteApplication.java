/*
 * Application subclass that sets up app-wide services in onCreate and manages the device session's
 * sleep on entering the background. onCreate installs the crash reporter first, then sets up
 * resources, brand, stores and network helpers, registers lifecycle callbacks, and creates the
 * main-thread Handler. initSession creates the DeviceManager session once. enterBackground puts it
 * to sleep only when no activities are created and the app is not suspended; otherwise it
 * schedules a retry. Activity counters are AtomicIntegers, so they can be updated from any thread.
 */
package com.obmelio.jp.newremote;

import android.app.Application;
import android.os.Handler;

import com.obmelio.jp.dirac.DiracSession;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.DeviceCache;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.ImageLoader;
import com.obmelio.jp.newremote.audio.ServerRegistry;
import com.obmelio.jp.newremote.audio.WifiHelper;
import com.obmelio.jp.newremote.browse.DeviceRegistry;
import com.obmelio.jp.newremote.discovery.DeviceDiscovery;
import com.obmelio.jp.newremote.library.ArtworkLoader;
import com.obmelio.jp.newremote.device.playback.ConnectionManager;
import com.obmelio.jp.newremote.device.playback.UpnpDeviceRegistry;
import com.obmelio.jp.newremote.update.NoticeChecker;
import com.obmelio.jp.newremote.update.UpdateChecker;
import com.obmelio.jp.newremote.media.MenuTree;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.ConnectionState;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteApplication extends Application
{
    // member methods
    final void enterBackground(){
	    // Cancels any earlier retry first, so at most one idle timer is pending.
	    refreshStatus();
	    // Needs initSession to have run, since session is used without a null check.
	    if((createdActivities.get() == 0) && !suspended){
	    	session.sleep();
            appStateTracker.unbind();
        }
	    else{
	    	// retry after 30 seconds
        	idleTimer = new Timer();
        	// One-shot delay of 1000 * 30 = 30000 ms; the Timer runs the task on its own
        	// background thread.
        	idleTimer.schedule(new PeriodicTask(this), 1000 * 30);
        }
	}
    
	final void refreshStatus(){
	    if(idleTimer != null){
	    	idleTimer.cancel();
	    	idleTimer = null;
	    }
	}

	public boolean isInForeground(){
		return resumedActivities.get() > 0;
	}

    public final DeviceManager getCurrentDevice(){
    	return session;
    }

    public boolean hasDevice(){
        return session != null;
    }

    public boolean isReady(){
        return appStateTracker.isConnected();
    }

    /**
     * Idempotent: the UPnP registry and session start only on the first call. Later calls leave
     * the session as it is and also return true.
     */
    public final boolean initSession(){
        if(session == null){
            UpnpDeviceRegistry.getInstance().init(upnpListener);

            session = DeviceManager.getInstance();
            session.start(this);
            // The session resumes right away only when Wi-Fi is connected; otherwise it is started
            // but not resumed.
            if(session.isWifiConnected())
                session.resume();
        }
        return true;
    }

    public void resumeApp(){
        appStateTracker.bind();
	}

	@Override
	public void onCreate(){
        super.onCreate();
        LogUtil.LogTags.appLogger.d("onCreate()");

        // Installed before any other setup, so crashes during the rest of onCreate are logged too.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(getApplicationContext()));
		// Must come before the getStringById call below, which reads the brand's model id from
		// resources.
		ResourceUtils.setContext(this);
        Brand.initialize(ResourceUtils.getStringById(R.string.appModel));
        ResourceUtils.initColorMap();
		SettingsStore.getInstance().init(this);
		WifiHelper.getInstance().init(this);
        ServerRegistry.getInstance().init(this);
        DeviceRegistry.getInstance().reload();
		DeviceCache.getInstance().initialize();
		ImageLoader.getInstance().init(this);
        com.obmelio.jp.newremote.api.ConnectionManager.getInstance().initialize(this);
        ConnectionState.getInstance().clear();
        NoticeChecker.getInstance().setContext(this);
        UpdateChecker.getInstance().setContext(this);

        DiracSession.setClientIdAndVersion("YOUR_CLIENT_ID", "1.0.0");
        {
            String unitCode = ResourceUtils.getStringById(R.string.unitCode);
            // Only a unit code of exactly one character sets the poll code; a null or longer
            // string leaves discovery's poll code unchanged.
            if(unitCode != null && unitCode.length() == 1)
                DeviceDiscovery.setPollCode(unitCode.charAt(0));
        }

        ArtworkLoader.getInstance().init(this);
        MenuTree.init(this);

        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        AnalyticsTracker.initialize(this);
        // Created on the main thread during onCreate, so posted work runs on the main looper.
        handler = new Handler();
	}

    @Override
    public void onTerminate(){
        LogUtil.LogTags.appLogger.d("onTerminate()");
        super.onTerminate();
    }

	// member variables
	ServiceBinder			appStateTracker = new ServiceBinder(this);
	private ActivityLifecycleCallbacks	lifecycleCallbacks = new AppLifecycleCallbacks(this);
	DeviceManager   session;
    boolean                 suspended = false;
	private Timer			idleTimer;

    private ConnectionManager.ConnectionCallback  upnpListener = new ApplicationStateCallback(this);
	AtomicInteger			resumedActivities = new AtomicInteger(0);
	AtomicInteger			createdActivities = new AtomicInteger(0);
    Handler                 handler;
}
