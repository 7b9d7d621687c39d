/*
 * Facade handing out the singleton router, connection manager and device registry, and restarting
 * the connection flow through app navigation.
 */
package com.obmelio.jp.newremote.api;

import android.app.Activity;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.Navigator;

public final class DefaultRemoteFacade implements RemoteFacade {

    public DefaultRemoteFacade() {
        // ConnectionManager.initialize must already have run, as startDiscovery opens its helper
        // without a check.
        ConnectionManager.getInstance().startDiscovery();;
    }

    @Override
    public CommandSink getCommandSink() {
        return CommandRouter.getInstance();
    }

    @Override
    public ConnectionControl getConnectionControl() {
        return ConnectionManager.getInstance();
    }

    @Override
    public DeviceProvider getDeviceProvider() {
        return DeviceRegistry.getInstance();
    }

    @Override
    public String getAppName() {
        return Brand.getCurrentName();
    }

    @Override
    public boolean connect(Activity activity, boolean direct, String ssid) {

        // Drops the current connection and result listener before navigating; a null or empty ssid
        // goes to the top screen even when direct is true.
        ConnectionManager.getInstance().disconnect();
        CommandRouter.getInstance().registerListener(null, null);
        if (direct && (ssid != null) && (ssid.length() > 0)) {
            Navigator.launchInitialSettings(activity, ssid);
        }
        else
            Navigator.returnToTop(activity, false);
        return true;
    }
}
